/*
 * Binds suggested shops into RecyclerView cards and filters them by a case-insensitive substring
 * match. The constructor keeps the caller's list as the displayed list and copies it as the full
 * source. The filter searches that copy and publishes by clearing and refilling the displayed list
 * in place, so the caller's list object changes with every filter. Each card's click reports its
 * adapter position to the listener given to setOnViewClickListener. That listener is captured when
 * a view holder is created, so holders created before it was set keep a null listener.
 */
package com.quadefen.helper.suggestedShopPackage;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadefen.helper.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Adapter that inflates the suggestedshop_item layout and defines its behavior.
 */
public class SuggestedShopAdapter extends RecyclerView.Adapter<SuggestedShopAdapter.ViewHolder>
        implements Filterable {

    private ArrayList<SuggestedShopItem> suggestedShopItems;
    private ArrayList<SuggestedShopItem> suggestedShopItemsFull;
    private OnViewClickListener viewClickListener;

    /**
     * performFiltering runs on a worker thread and publishResults on the UI thread. Only the full
     * copy is read while filtering. Example: the query " Co " becomes "co", which matches an item
     * whose text is "Coop".
     */
    private Filter suggestedShopFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<SuggestedShopItem> filteredItems = new ArrayList<>();

            if (constraint == null || constraint.length() == 0)
                filteredItems.addAll(suggestedShopItemsFull);
            else {
                // Only the query is trimmed, not the item text. A blank query such as "  " trims
                // to "", which every text contains, so it returns all items just like an empty
                // one.
                String test = constraint.toString().toLowerCase().trim();

                for (SuggestedShopItem item : suggestedShopItemsFull)
                    if (item.getText().toLowerCase().contains(test)) filteredItems.add(item);
            }

            FilterResults results = new FilterResults();
            results.values = filteredItems;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Refilling the same list object keeps the fragment's reference to it current, so a
            // clicked position indexes the filtered rows that are actually shown.
            suggestedShopItems.clear();
            suggestedShopItems.addAll((List<SuggestedShopItem>) results.values);
            notifyDataSetChanged();
        }
    };

    public SuggestedShopAdapter(ArrayList<SuggestedShopItem> suggestedShopItems) {
        this.suggestedShopItems = suggestedShopItems;
        // The copy is taken once, so items added to the caller's list later never appear in filter
        // results. It also keeps every item available after publishResults empties the displayed
        // list.
        this.suggestedShopItemsFull = new ArrayList<>(suggestedShopItems);
    }

    @Override
    public Filter getFilter() {
        return suggestedShopFilter;
    }

    @Override
    public int getItemCount() {
        return suggestedShopItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        SuggestedShopItem currentItem = suggestedShopItems.get(position);

        holder.textView.setText(currentItem.getText());
        holder.textView.setMaxLines(holder.textView.getMaxLines());

        // The size is the item's dimension resource read in pixels, paired with the unit the item
        // supplies.
        holder.textView.setTextSize(currentItem.getTypedValue(), context.getResources().
                getDimension(currentItem.getAppearanceTextView()));
        holder.textView.setTypeface(ResourcesCompat.getFont(Objects.requireNonNull(context),
                currentItem.getFontText()));
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        holder.textView.setTextColor(Color.parseColor(currentItem.getTextColor()));

        int resourceLogo = currentItem.getResourceLogo();
        // -1 marks an item without a logo; in that case the image a recycled holder showed before
        // is cleared.
        if (resourceLogo != -1)
            Glide.with(holder.logo.getContext()).load(resourceLogo).override(300, 300).into(holder.logo);
        else
            Glide.with(holder.logo.getContext()).clear(holder.logo);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cardView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.suggestedshop_item, parent, false);
        return new ViewHolder(cardView, viewClickListener);
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.viewClickListener = listener;
    }

    /**
     * RecyclerView ViewHolder class that allows the contents of the TextView and the OnClickListener to be stored.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private ImageView logo;

        /**
         * The listener is fixed for the life of this holder; if it is null, taps do nothing.
         */
        private ViewHolder(@NonNull View itemView, final OnViewClickListener listener) {
            super(itemView);
            textView = itemView.findViewById(R.id.textview_item);
            logo = itemView.findViewById(R.id.imageview_logo);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition returns NO_POSITION while the item is being removed
                        // or the data is changing; such taps are dropped.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) listener.onViewClick(position);
                    }
                }
            });
        }
    }

    /**
     * Receives the tapped item's adapter position, which indexes the currently displayed, possibly
     * filtered, list.
     */
    public interface OnViewClickListener {
        void onViewClick(int position);
    }
}
