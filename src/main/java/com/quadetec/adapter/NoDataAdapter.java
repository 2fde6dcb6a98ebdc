/*
 * Shows a list of Translation rows, each with its name as the title and the bottom divider hidden.
 * The constructor resolves the theme's selectable background, and createHolder sets it on every
 * inflated row. bindHolder fills the row, wires a tap on its connection layout to the
 * NoDataActionListener and plays a rubber-band animation the first time each position is shown.
 */
package com.quadetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.easing.R;
import com.quadetec.listeners.NoDataActionListener;
import com.quadetec.model.Translation;

import java.util.List;

public class NoDataAdapter extends RecyclerView.Adapter {

  private final TypedValue typedValue = new TypedValue();
  private NoDataActionListener listener;
  /**
   * lastPosition begins at -1 so position 0 is animated; it records the highest position already
   * animated.
   */
  private int backgroundRes, lastPosition = -1;
  private List<Translation> items;
  private Context context;

  public NoDataAdapter(Context context, NoDataActionListener listener,
      List<Translation> items) {
    //Set Background
    context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
    this.listener = listener;
    this.backgroundRes = typedValue.resourceId;
    this.context = context;
    this.items = items;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast relies on onCreateViewHolder only producing NoDataHolder instances.
    bindHolder((NoDataHolder) holder, position);
  }

  @Override public int getItemCount() {
    return items.size();
  }

  private void animateItem(View v, int position) {
    //If position is greater than last shown position
    if (position > lastPosition) {
      //Animate
      YoYo.with(Techniques.RubberBand).duration(500).playOn(v);
      //Update last position
      lastPosition = position;
    }
  }

  public NoDataHolder createHolder(ViewGroup parent, int viewType) {
    //Inflate View
    View view = LayoutInflater.from(parent.getContext())
        .inflate(com.quadetec.tasbih.R.layout.item_no_data, parent, false);
    //Set Background
    view.setBackgroundResource(backgroundRes);
    //Return Holder
    return new NoDataHolder(view);
  }

  public void bindHolder(final NoDataHolder holder, final int position) {

    holder.item = items.get(position);

    String title = holder.item.getName();

    holder.titleText.setText(title);
    // Hidden on every bind, so a recycled row never shows the divider whatever its earlier state.
    holder.bottomDivider.setVisibility(View.GONE);

    holder.connectionLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The listener receives the whole row view, not the tapped connection layout passed in as
        // v.
        listener.onHandleNoDataItemAction(holder.root);
      }
    });

    animateItem(holder.root, position);
  }

  public static class NoDataHolder extends RecyclerView.ViewHolder {
    public final View root, bottomDivider;
    public final LinearLayout connectionLayout;
    public final ImageView iconImage;
    public final TextView titleText;
    public Translation item;

    public NoDataHolder(View itemView) {
      super(itemView);
      root = itemView;
      connectionLayout = (LinearLayout) itemView.findViewById(com.quadetec.tasbih.R.id.linearLayoutNoConnectionItem);
      titleText = (TextView) itemView.findViewById(com.quadetec.tasbih.R.id.textViewNoConnectionItemTitle);
      iconImage = (ImageView) itemView.findViewById(com.quadetec.tasbih.R.id.imageViewNoConnectionItemIcon);
      bottomDivider = itemView.findViewById(com.quadetec.tasbih.R.id.viewBottom);
    }

    @Override public String toString() {
      return super.toString() + ", " + titleText.getText();
    }
  }
}
