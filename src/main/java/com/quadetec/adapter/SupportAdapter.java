/*
 * Feeds a RecyclerView with a mixed list where NumberedText entries become header rows and the
 * rest become DetailedRemedy rows. getItemViewType tags positions 1 or 2, onCreateViewHolder
 * builds the matching holder and onBindViewHolder dispatches to bindHeader or bindSupport. Each
 * remedy row shows a round badge with its id, colored from its title, and passes taps to the
 * ViewItemListener with the tapped view and item. Rows share the theme's selectable background,
 * resolved once in the constructor, and a lastPosition counter that plays a bounce-in animation
 * only the first time a position is bound in increasing order.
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
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.easing.R;
import com.quadetec.listeners.ViewItemListener;
import com.quadetec.model.DetailedRemedy;
import com.quadetec.model.NumberedText;

import java.util.List;

/**
 * Adapter for the support list with header items
 */
public class SupportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Scratch value for the constructor's theme lookup; only its resourceId is kept, 0 if the
     * attribute does not resolve.
     */
    private final TypedValue themeValue = new TypedValue();
    /**
     * Every item that is not a NumberedText must be a DetailedRemedy, or the cast in bindSupport throws.
     */
    private List<Object> items;

    /**
     * Receives taps on remedy rows; header rows get no click handler.
     */
    private ViewItemListener listener;
    private int backgroundRes;

    /**
     * getColor maps equal keys to equal colors, so remedies with the same title share a badge
     * color whatever their ids.
     */
    private ColorGenerator colorGenerator = ColorGenerator.MATERIAL;

    // Last position that has been animated
    private int lastPosition = -1;


    /**
     * The context is used only here, to resolve the selectable background, and is not stored.
     */
    public SupportAdapter(Context context, ViewItemListener listener, List<Object> items) {
        // Resolve the selectableItemBackground into backgroundRes
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, themeValue, true);

        // Selectable item listener
        this.listener = listener;

        // Item background
        this.backgroundRes = themeValue.resourceId;

        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: [NumberedText, DetailedRemedy, DetailedRemedy] gives 1, 2, 2; any item that is
        // not a header is type 2.
        return items.get(position) instanceof NumberedText ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class picked in onCreateViewHolder decides the bind method, so the item here
        // must match the type that created the holder.
        if (holder instanceof SupportHeaderHolder) {
            SupportHeaderHolder headerHolder = (SupportHeaderHolder) holder;
            bindHeader(headerHolder, position);
            // bindHeader has already animated this position, so this call finds lastPosition
            // equal to it and does nothing.
            animateItem(headerHolder.rootView, position);
        } else {
            SupportHolder supportHolder = (SupportHolder) holder;
            bindSupport(supportHolder, position);
            animateItem(supportHolder.rootView, position);
        }
    }


    private void bindHeader(SupportHeaderHolder holder, int position) {
        holder.item = (NumberedText) items.get(position);
        String title = holder.item.getTitle();
        int image = holder.item.getIcon();

        // The header icon is applied straight from its resource id.
        holder.iconView.setImageResource(image);
        holder.titleText.setText(title);

        // Both branches are needed because a recycled header holder may still have its title
        // hidden from an earlier empty or null title.
        if (TextUtils.isEmpty(title)) {
            holder.titleText.setVisibility(View.GONE);
        } else {
            holder.titleText.setVisibility(View.VISIBLE);
        }

        animateItem(holder.rootView, position);
    }

    private void bindSupport(SupportHolder holder, int position) {
        holder.item = (DetailedRemedy) items.get(position);
        int id = holder.item.getId();
        String title = holder.item.getTitle();

        // Id drawn on a background colored from the title
        TextDrawable drawable = TextDrawable.builder().buildRound(String.valueOf(id), colorGenerator.getColor(title));

        // Worked example: id 7 with title "Sleep" draws "7" on the palette color for "Sleep";
        // another item with id 7 but a different title may get a different color.
        holder.iconView.setImageDrawable(drawable);
        holder.titleText.setText(title);
        // Each bind replaces the previous listener; holder.item is read at tap time, so the
        // listener reports the item currently bound to this holder.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelectionChanged(v, holder.item);
            }
        });
        animateItem(holder.rootView, position);
    }

    /**
     * Same once-per-position rule as the other rows, with a bounce-in; after positions 0 to 9 have
     * played, scrolling back to 4 plays nothing.
     */
    private void animateItem(View rootView, int position) {
        if (position > lastPosition) {
            YoYo.with(Techniques.BounceInUp).duration(500).playOn(rootView);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Type 1 gets the header layout and holder; any other type gets the support layout.
        if (viewType == 1) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(com.quadetec.tasbih.R.layout.item_list_header, parent, false);
            // Every row, header or not, receives the background resolved in the constructor.
            view.setBackgroundResource(backgroundRes);

            holder = new SupportHeaderHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(com.quadetec.tasbih.R.layout.item_list_support, parent, false);
            view.setBackgroundResource(backgroundRes);

            holder = new SupportHolder(view);
        }

        return holder;
    }


    public static class SupportHolder extends RecyclerView.ViewHolder {


        public final View rootView;
        public final View clickArea;
        public final ImageView iconView;
        public final TextView titleText;

        /**
         * Set in bindSupport and read by the click listener when the row is tapped.
         */
        public DetailedRemedy item;

        public SupportHolder(View view) {
            super(view);
            this.rootView = view;
            this.clickArea = view.findViewById(com.quadetec.tasbih.R.id.viewClickItem);
            this.iconView = (ImageView) view.findViewById(com.quadetec.tasbih.R.id.imageViewSupportNo);
            this.titleText = (TextView) view.findViewById(com.quadetec.tasbih.R.id.textViewListSupportTitle);
        }

        @Override
        public String toString() {
            // Debug text with the row's title appended.
            return super.toString() + ", " + titleText.getText();
        }
    }

    public static class SupportHeaderHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public final ImageView iconView;
        public final TextView titleText;


        /**
         * Set in bindHeader from the NumberedText at the bound position.
         */
        public NumberedText item;

        public SupportHeaderHolder(View view) {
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
