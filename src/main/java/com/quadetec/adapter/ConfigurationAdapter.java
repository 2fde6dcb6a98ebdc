/*
 * Fills a RecyclerView with one row per VerseRange, showing its text, a "start out of end" line
 * and a round badge holding the 1-based row number. The constructor resolves the theme's
 * selectable background once. createHolder inflates each row and applies that background.
 * bindHolder then fills the row, routes clicks to the OnItemClickListener and plays an entry
 * bounce, whose progress is kept in lastPosition across all binds.
 */
package com.quadetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.easing.R;
import com.quadetec.listeners.OnItemClickListener;
import com.quadetec.model.VerseRange;

import java.util.List;

public class ConfigurationAdapter extends RecyclerView.Adapter {

  private static final String TAG = ConfigurationAdapter.class.getSimpleName();
  /**
   * Scratch holder for the one theme lookup in the constructor; only its resourceId is kept.
   */
  private final TypedValue typedValue = new TypedValue();
  private ColorGenerator colorGenerator = ColorGenerator.MATERIAL;
  /**
   * lastPosition is the highest position animated so far; starting at -1 lets position 0 animate
   * on its first bind.
   */
  private int backgroundRes, lastPosition = -1;
  private List<VerseRange> configurations;
  private OnItemClickListener listener;
  private Context context;

  public ConfigurationAdapter(Context context, OnItemClickListener listener,
      List<VerseRange> configurations) {
    //Set Background
    context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
    this.listener = listener;
    this.backgroundRes = typedValue.resourceId;
    this.context = context;
    this.configurations = configurations;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only returns holders built by createHolder.
    bindHolder((ConfigurationHolder) holder, position);
  }

  @Override public int getItemCount() {
    return configurations.size();
  }

  private void animateItem(View v, int position) {
    //If position is greater than last shown position
    if (position > lastPosition) {
      //Animate
      YoYo.with(Techniques.BounceInLeft).duration(500).playOn(v);
      //Update last position
      lastPosition = position;
    }
  }

  public ConfigurationHolder createHolder(ViewGroup parent, int viewType) {
    //Inflate View
    View view = LayoutInflater.from(parent.getContext())
        .inflate(com.quadetec.tasbih.R.layout.item_list_configuration, parent, false);
    //Set Background
    view.setBackgroundResource(backgroundRes);
    //Return Holder
    return new ConfigurationHolder(view);
  }

  public void bindHolder(final ConfigurationHolder holder, final int position) {

    holder.item = configurations.get(position);
    String title = holder.item.getText();
    // A range with start 3 and end 10 gives "3 out of 10".
    String detail = holder.item.getStart() + " out of " + holder.item.getEnd();

    holder.titleText.setText(title);
    holder.detailText.setText(detail);

    final String rowNumber = String.valueOf(position + 1);
    // Position 0 shows "1"; the color is derived from the title, so rows with equal titles get
    // equal badge colors.
    final TextDrawable drawable =
        TextDrawable.builder().buildRound(rowNumber, colorGenerator.getColor(title));
    holder.numberImage.setImageDrawable(drawable);

    holder.clickArea.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // holder.item is read when the click happens, so a recycled holder reports the item it was
        // last bound to.
        listener.onItemClick(v, holder.item);
      }
    });

    animateItem(holder.root, position);
  }

  public static class ConfigurationHolder extends RecyclerView.ViewHolder {
    public final View root, clickArea;
    public final ImageView numberImage;
    public final TextView titleText, detailText;
    public VerseRange item;

    public ConfigurationHolder(View itemView) {
      super(itemView);
      root = itemView;
      clickArea = itemView.findViewById(com.quadetec.tasbih.R.id.viewClickItem);
      numberImage = (ImageView) itemView.findViewById(com.quadetec.tasbih.R.id.imageViewConfigurationNo);
      titleText = (TextView) itemView.findViewById(com.quadetec.tasbih.R.id.textViewConfigurationTitle);
      detailText = (TextView) itemView.findViewById(com.quadetec.tasbih.R.id.textViewConfigurationDetail);
    }

    @Override public String toString() {
      return super.toString() + ", " + titleText.getText() + ", " + detailText.getText();
    }
  }
}
