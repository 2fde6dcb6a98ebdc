/*
 * Fills a RecyclerView with one row per IdLabel, showing its label and a round badge with the
 * 1-based row number. The constructor resolves the theme's selectable background, and createHolder
 * sets it on each inflated row. bindHolder fills the row, sends clicks to the OnDataClickListener
 * and bounces rows upward the first time their position is reached.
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

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.easing.R;
import com.quadetec.listeners.OnDataClickListener;
import com.quadetec.model.IdLabel;

import java.util.List;

public class MainAdapter extends RecyclerView.Adapter {

  private final TypedValue typedValue = new TypedValue();
  private ColorGenerator colorGenerator = ColorGenerator.MATERIAL;
  /**
   * lastPosition starts at -1 so the row at position 0 animates on its first bind; it only grows
   * as further rows are bound.
   */
  private int backgroundRes, lastPosition = -1;
  private List<IdLabel> items;
  private OnDataClickListener listener;

  public MainAdapter(Context context, OnDataClickListener listener,
      List<IdLabel> items) {
    //Set Background
    context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
    this.listener = listener;
    this.backgroundRes = typedValue.resourceId;
    this.items = items;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Safe cast only because every holder originates in createHolder.
    bindHolder((MainHolder) holder, position);
  }

  @Override public int getItemCount() {
    return items.size();
  }

  private void animateItem(View v, int position) {
    //If position is greater than last shown position
    if (position > lastPosition) {
      //Animate
      YoYo.with(Techniques.BounceInUp).duration(500).playOn(v);
      //Update last position
      lastPosition = position;
    }
  }

  public MainHolder createHolder(ViewGroup parent, int viewType) {
    //Inflate View
    View view = LayoutInflater.from(parent.getContext())
        .inflate(com.quadetec.tasbih.R.layout.item_list_main, parent, false);
    //Set Background
    view.setBackgroundResource(backgroundRes);
    //Return Holder
    return new MainHolder(view);
  }

  public void bindHolder(final MainHolder holder, final int position) {

    holder.item = items.get(position);

    String title = holder.item.getLabel();
    final TextDrawable drawable =
        TextDrawable.builder().buildRound(String.valueOf(position + 1), colorGenerator.getColor(title));
    holder.numberImage.setImageDrawable(drawable);
    holder.titleText.setText(title);

    holder.clickArea.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The listener gets holder.item as it is when clicked, which after recycling is the item
        // most recently bound to this holder.
        listener.onDataClick(v, holder.item);
      }
    });

    animateItem(holder.root, position);
  }

  public static class MainHolder extends RecyclerView.ViewHolder {
    public final View root, clickArea;
    public final ImageView numberImage;
    public final TextView titleText;
    public final LinearLayout subTaskLayout;
    public IdLabel item;

    public MainHolder(View itemView) {
      super(itemView);
      root = itemView;
      clickArea = itemView.findViewById(com.quadetec.tasbih.R.id.viewClickItem);
      subTaskLayout = (LinearLayout) itemView.findViewById(com.quadetec.tasbih.R.id.linearLayoutSubTaskItem);
      numberImage = (ImageView) itemView.findViewById(com.quadetec.tasbih.R.id.imageViewCategoryNo);
      titleText = (TextView) itemView.findViewById(com.quadetec.tasbih.R.id.textViewListCategoryTitle);
    }

    @Override public String toString() {
      return super.toString() + ", " + titleText.getText();
    }
  }
}
