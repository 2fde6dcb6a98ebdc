/*
 * Binds a flat list of SettingItem entries to a RecyclerView, using one row layout for all of
 * them. onCreateViewHolder and onBindViewHolder delegate to createHolder and bindHolder, casting
 * the generic holder back to SettingHolder because the adapter is declared without a holder type.
 * bindHolder fills title, subtitle and switch state, shows the switch only for ids 1 and 2, and
 * sends taps on the row to the SwitchListener with the item and its switch. Each position plays
 * its rubber-band animation only the first time it is bound in increasing order.
 */
package com.quadetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.easing.R;
import com.quadetec.listeners.SwitchListener;
import com.quadetec.model.SettingItem;

import java.util.List;

/**
 * Custom class adapter that handles setting items
 */
public class SettingAdapter extends RecyclerView.Adapter {


    /**
     * Scratch value for the constructor's theme lookup; its resourceId becomes backgroundRes, or 0
     * if the attribute does not resolve.
     */
    private final TypedValue themeValue = new TypedValue();
    /**
     * Kept by reference; getItemCount and bindHolder read it directly, so its size and order
     * define the rows.
     */
    private List<SettingItem> items;

    private SwitchListener listener;
    private int backgroundRes;
    private Context context;

    // Last position that has been animated
    private int lastPosition = -1;


    /**
     * Resolves the selectable background once so every row inflated later reuses that resource id.
     */
    public SettingAdapter(Context context, SwitchListener listener, List<SettingItem> items) {
        // Resolve the selectableItemBackground into backgroundRes
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, themeValue, true);

        // Selectable item listener
        this.listener = listener;

        // Item background
        this.backgroundRes = themeValue.resourceId;

        this.context = context;

        this.items = items;

    }

    /**
     * lastPosition only grows, so scrolling back never replays the animation; for example, after
     * positions 0 to 5 have played, binding position 3 again is skipped.
     */
    private void animateItem(View rootView, int position) {
        if (position > lastPosition) {
            YoYo.with(Techniques.RubberBand).duration(500).playOn(rootView);
            lastPosition = position;
        }
    }

    /**
     * viewType is ignored: every setting row uses the same layout and holder.
     */
    public SettingHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(com.quadetec.tasbih.R.layout.item_list_settings, parent, false);
        view.setBackgroundResource(backgroundRes);

        return new SettingHolder(view);
    }


    public void bindHolder(SettingHolder holder, int position) {
        holder.item = items.get(position);
        int id = holder.item.getId();
        String title = holder.item.getTitle();
        String summary = holder.item.getSubtitle();
        boolean enabled = holder.item.isEnabled();

        holder.titleText.setText(title);
        holder.detailText.setText(summary);
        holder.enabledSwitch.setChecked(enabled);

        // Only the items with id 1 or 2 show their switch
        if (id == 1 || id == 2) {
            holder.enabledSwitch.setVisibility(View.VISIBLE);
        } else {
            // Hiding explicitly is needed because a recycled holder may still show the switch from
            // an item with id 1 or 2.
            holder.enabledSwitch.setVisibility(View.GONE);
        }

        // Each bind replaces the previous listener, which reads holder.item only when tapped, so
        // after rebinding it reports the new item.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onSwitchChanged(holder.item, holder.enabledSwitch);
            }

        });
        animateItem(holder.rootView, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever returns SettingHolder.
        bindHolder((SettingHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    /**
     * View holder for a setting item
     */
    public static class SettingHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public final View clickArea;
        public final TextView titleText;
        public final TextView detailText;
        public final Switch enabledSwitch;

        /**
         * Assigned in bindHolder and read by the click listener.
         */
        public SettingItem item;

        public SettingHolder(View view) {
            super(view);
            this.rootView = view;
            this.clickArea = view.findViewById(com.quadetec.tasbih.R.id.viewClickItem);
            this.titleText = (TextView) view.findViewById(com.quadetec.tasbih.R.id.textViewSettingItemTitle);
            this.detailText = (TextView) view.findViewById(com.quadetec.tasbih.R.id.textViewSettingItemDetail);
            this.enabledSwitch = (Switch) view.findViewById(com.quadetec.tasbih.R.id.switchSettingItem);
        }

        @Override
        public String toString() {
            // Debug text with the row's title, summary and switch state appended.
            return super.toString() + ", " + titleText.getText() + ", " + detailText.getText() + ", " + enabledSwitch.isChecked();
        }
    }


}
