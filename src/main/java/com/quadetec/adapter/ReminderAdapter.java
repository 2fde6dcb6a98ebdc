/*
 * Feeds a RecyclerView with a mixed list in which NumberedText entries become header rows and
 * every other entry is bound as a ScheduledItem reminder row. getItemViewType tags each position
 * with 1 or 2, onCreateViewHolder inflates the matching layout and holder for that tag, and
 * onBindViewHolder routes to bindHeader or bindReminder. Every row gets the theme's selectable
 * background, resolved once in the constructor. All rows share one lastPosition counter, so a
 * position plays its rubber-band animation only the first time it is bound in increasing order.
 * Taps on a reminder row go to the SwitchItemListener together with that row's switch.
 */
package com.quadetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.easing.R;
import com.quadetec.listeners.SwitchItemListener;
import com.quadetec.model.NumberedText;
import com.quadetec.model.ScheduledItem;

import java.util.ArrayList;
import java.util.List;

public class ReminderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Scratch value filled by resolveAttribute in the constructor; only its resourceId is kept
     * afterwards.
     */
    private final TypedValue themeValue = new TypedValue();

    private SwitchItemListener listener;
    /**
     * Drawable resource id of the theme's selectable item background; it stays 0 if the attribute
     * does not resolve, and setBackgroundResource(0) then leaves rows with no background.
     */
    private int backgroundRes;
    private Context context;

    /**
     * Stored by reference, not copied, so binding reads whatever the caller's list holds at that
     * moment; entries that are not NumberedText must be ScheduledItem or the cast in bindReminder
     * throws.
     */
    private List<Object> items;



    /**
     * getColor maps equal keys to equal colors, so a reminder id keeps the same circle color on
     * every bind.
     */
    private ColorGenerator colorGenerator = ColorGenerator.MATERIAL;


    // Last position that has been animated
    private int lastPosition = -1;


    /**
     * The theme attribute is resolved here once, with references followed, so every row inflated
     * later reuses the same background resource id instead of looking it up per row.
     */
    public ReminderAdapter(Context context, SwitchItemListener listener, List<Object> items) {
        // Resolve the selectableItemBackground into backgroundRes
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, themeValue, true);

        // Selectable item listener
        this.listener = listener;

        // Item background
        this.backgroundRes = themeValue.resourceId;

        this.context = context;

        this.items = items;



    }


    @Override
    public int getItemViewType(int position) {
        // Worked example: for [NumberedText, ScheduledItem, ScheduledItem] this returns 1, 2, 2;
        // onCreateViewHolder treats any value other than 1 as a reminder row.
        return items.get(position) instanceof NumberedText ? 1 : 2;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class was chosen in onCreateViewHolder from the view type, so the item at
        // this position must match the type that created the holder or the casts in the bind
        // methods throw.
        if (holder instanceof ReminderHeaderHolder) {
            ReminderHeaderHolder numberedHolder = (ReminderHeaderHolder) holder;
            bindHeader(numberedHolder, position);
            // bindHeader has already animated this position, so this call finds lastPosition
            // equal to it and does nothing.
            animateItem(numberedHolder.rootView, position);
        } else {
            ReminderHolder reminderHolder = (ReminderHolder) holder;
            bindReminder(reminderHolder, position);
            animateItem(reminderHolder.rootView, position);
        }
    }


    private void bindHeader(ReminderHeaderHolder holder, int position) {
        holder.item = (NumberedText) items.get(position);
        String title = holder.item.getTitle();
        int image = holder.item.getIcon();

        // The icon is an int drawable resource id taken from the item and loaded through the
        // adapter's context.
        holder.iconView.setImageDrawable(context.getResources().getDrawable(image));
        holder.titleText.setText(title);

        // Holders are recycled, so both branches are needed: a holder that hid an empty or null
        // title for one header must show it again for the next.
        if (TextUtils.isEmpty(title)) {
            holder.titleText.setVisibility(View.GONE);
        } else {
            holder.titleText.setVisibility(View.VISIBLE);
        }

        animateItem(holder.rootView, position);
    }

    private void bindReminder(ReminderHolder holder, int position) {
        holder.item = (ScheduledItem) items.get(position);
        int id = holder.item.getId();
        String title = holder.item.getTitle();
        String detail = holder.item.getDetail();
        int image = holder.item.getImage();
        boolean enabled = holder.item.isEnabled();

        holder.titleText.setText(title);
        holder.detailText.setText(detail);
        holder.enabledSwitch.setChecked(enabled);

        // Only the item with id 1 shows its switch
        if (id == 1) {
            holder.enabledSwitch.setVisibility(View.VISIBLE);
        } else {
            // Setting GONE explicitly undoes a VISIBLE left over from a recycled holder that last
            // showed the item with id 1.
            holder.enabledSwitch.setVisibility(View.GONE);
        }

        // Colored background picked from the item id
        TextDrawable drawable = TextDrawable.builder().buildRound("", colorGenerator.getColor(String.valueOf(id)));
        // The round drawable becomes the number layout's background, and numberIcon draws the
        // item's image resource on top of it.
        holder.numberLayout.setBackground( drawable );
        holder.numberIcon.setImageDrawable(context.getResources().getDrawable(image));


        // Each bind replaces the previous listener; it reads holder.item only when tapped, so it
        // reports the item most recently bound to this holder.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onSwitchToggled(v, holder.item, holder.enabledSwitch);
            }

        });
        animateItem(holder.rootView, position);
    }


    // Only animate the item once
    private void animateItem(View rootView, int position) {
        // Compares with the highest position animated so far: binding 0, 1, 2 animates all three,
        // but scrolling back to 1 does not, and after setItems rows at or below the old
        // lastPosition stay still because the counter is kept.
        if (position > lastPosition) {
            YoYo.with(Techniques.RubberBand).duration(500).playOn(rootView);
            lastPosition = position;


        }
    }

    /**
     * Replaces the backing list by reference and redraws every row; lastPosition is not reset
     * here.
     */
    public void setItems(ArrayList<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Type 1 gets the header layout and holder; every other type gets the reminder layout.
        if (viewType == 1) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(com.quadetec.tasbih.R.layout.item_list_header, parent, false);
            // Each inflated row receives the background resolved in the constructor.
            view.setBackgroundResource(backgroundRes);

            holder = new ReminderHeaderHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(com.quadetec.tasbih.R.layout.item_list_reminder, parent, false);
            view.setBackgroundResource(backgroundRes);

            holder = new ReminderHolder(view);
        }

        return holder;
    }


    /**
     * View holder for a reminder item
     */
    public static class ReminderHolder extends RecyclerView.ViewHolder {


        public final View rootView;
        public final View clickArea;
        public final LinearLayout numberLayout;
        public final ImageView numberIcon;
        public final TextView titleText;
        public final TextView detailText;
        public final Switch enabledSwitch;

        /**
         * Set in bindReminder and read by the click listener at tap time.
         */
        public ScheduledItem item;


        /**
         * Looks up each child view once at creation, so binding only sets values on the cached
         * references.
         */
        public ReminderHolder(View view) {
            super(view);
            this.rootView = view;
            this.clickArea = view.findViewById(com.quadetec.tasbih.R.id.viewClickItem);
            this.numberLayout = (LinearLayout) view.findViewById(com.quadetec.tasbih.R.id.linearLayoutReminderNo);
            this.numberIcon = (ImageView) view.findViewById(com.quadetec.tasbih.R.id.imageViewReminderNo);
            this.titleText = (TextView) view.findViewById(com.quadetec.tasbih.R.id.textViewReminderItemTitle);
            this.detailText = (TextView) view.findViewById(com.quadetec.tasbih.R.id.textViewReminderItemDetail);
            this.enabledSwitch = (Switch) view.findViewById(com.quadetec.tasbih.R.id.switchReminderItem);
        }

        @Override
        public String toString() {
            // Debug text with the row's title, detail and switch state appended.
            return super.toString() + ", " + titleText.getText() + ", " + detailText.getText() + ", " + enabledSwitch.isChecked();
        }
    }

    public static class ReminderHeaderHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public final ImageView iconView;
        public final TextView titleText;

        /**
         * Set in bindHeader from the NumberedText at the bound position.
         */
        public NumberedText item;

        public ReminderHeaderHolder(View view) {
            super(view);
            this.rootView = view;
            this.iconView = (ImageView) view.findViewById(com.quadetec.tasbih.R.id.imageViewHeaderItemIcon);
            this.titleText = (TextView) view.findViewById(com.quadetec.tasbih.R.id.textViewHeaderItemTitle);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }


}
