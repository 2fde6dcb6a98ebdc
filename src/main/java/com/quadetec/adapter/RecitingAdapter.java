/*
 * Fills a RecyclerView with one row per VerseRange, showing its text, a "start out of end" line
 * and a round badge with the 1-based row number. Each row has two tap targets: the main area
 * reports to the ItemActionListener's onItemClick and the options area to its onItemLongClick. The
 * constructor resolves the theme's selectable background for createHolder to apply. bindHolder
 * fills the row and plays a left bounce the first time each position is reached, tracked in
 * lastPosition.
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
import com.quadetec.listeners.ItemActionListener;
import com.quadetec.model.VerseRange;

import java.util.ArrayList;
import java.util.List;

public class RecitingAdapter extends RecyclerView.Adapter {

  private static final String TAG = RecitingAdapter.class.getSimpleName();
  private final TypedValue typedValue = new TypedValue();
  private ColorGenerator colorGenerator = ColorGenerator.MATERIAL;
  /**
   * lastPosition starts at -1 so position 0 animates on its first bind; afterwards it holds the
   * highest animated position.
   */
  private int backgroundRes, lastPosition = -1;
  private ArrayList<Integer> positions;
  private List<VerseRange> items;
  private ItemActionListener listener;
  private Context context;

  public RecitingAdapter(Context context, ItemActionListener listener,
      List<VerseRange> results) {
    //Set Background
    context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
    this.listener = listener;
    this.backgroundRes = typedValue.resourceId;
    this.context = context;
    this.items = results;
    this.positions = new ArrayList<>();
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because every holder comes from createHolder.
    bindHolder((RecitingHolder) holder, position);
  }

  @Override public int getItemCount() {
    return items.size();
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

  public RecitingHolder createHolder(ViewGroup parent, int viewType) {
    //Inflate View
    View view = LayoutInflater.from(parent.getContext())
        .inflate(com.quadetec.tasbih.R.layout.item_list_reciting, parent, false);
    //Set Background
    view.setBackgroundResource(backgroundRes);
    //Return Holder
    return new RecitingHolder(view);
  }

  public void bindHolder(final RecitingHolder holder, final int position) {

    holder.item = items.get(position);
    String title = holder.item.getText();
    // For start 5 and end 20 the detail line reads "5 out of 20".
    String detail = holder.item.getStart() + " out of " + holder.item.getEnd();

    holder.titleText.setText(title);
    holder.detailText.setText(detail);

    final String rowNumber = String.valueOf(position + 1);
    final TextDrawable drawable =
        TextDrawable.builder().buildRound(rowNumber, colorGenerator.getColor(title));
    holder.numberImage.setImageDrawable(drawable);

    holder.clickArea.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // holder.item is read at tap time, so a recycled holder reports the item it was last bound
        // to.
        listener.onItemClick(v, holder.item);
      }
    });

    holder.optionsClickArea.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The options area is a separate tap target that also passes the current item, but to
        // onItemLongClick instead.
        listener.onItemLongClick(v, holder.item);
      }
    });

    animateItem(holder.root, position);
  }

  public static class RecitingHolder extends RecyclerView.ViewHolder {
    public final View root, clickArea, optionsClickArea;
    public final TextView titleText, detailText;
    public final ImageView numberImage, optionsImage;
    public VerseRange item;

    public RecitingHolder(View itemView) {
      super(itemView);
      root = itemView;
      clickArea = itemView.findViewById(com.quadetec.tasbih.R.id.viewRecitingItemClick);
      optionsClickArea = itemView.findViewById(com.quadetec.tasbih.R.id.viewRecitingItemOptionsClick);
      titleText = (TextView) itemView.findViewById(com.quadetec.tasbih.R.id.textViewRecitingItemTitle);
      detailText = (TextView) itemView.findViewById(com.quadetec.tasbih.R.id.textViewRecitingItemDetail);
      numberImage = (ImageView) itemView.findViewById(com.quadetec.tasbih.R.id.imageViewRecitingNo);
      optionsImage = (ImageView) itemView.findViewById(com.quadetec.tasbih.R.id.imageViewRecitingItemOptions);
    }

    @Override public String toString() {
      return super.toString() + ", " + titleText.getText() + ", " + detailText.getText();
    }
  }
}
