/*
 * Feeds a RecyclerView from a list of ShopListItem objects, one shop_item row per item. Each bind
 * copies the item's name, progress counts, font, colors and optional logo into the row, and gives
 * only the last row an extra bottom margin. Click, long-click and option-button events resolve the
 * row's adapter position and pass it to the registered listeners. Those listeners must be set
 * before rows are created, because onCreateViewHolder hands the current references to each
 * ViewHolder.
 */
package com.quadefen.helper.shopManagerPackage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadefen.helper.R;

import java.util.ArrayList;
import java.util.Objects;

public class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.ViewHolder> {
    /**
     * The list is held by reference. Callers that change it must notify the adapter so
     * getItemCount and later binds stay in step.
     */
    private ArrayList<ShopListItem> shopListItems;
    /**
     * Each ViewHolder captures these listeners when it is created, so a listener set later reaches
     * only holders created afterwards.
     */
    private OnViewClickListener viewClickListener;
    private OnViewLongClickListener viewLongClickListener;
    private OnOptionClickListener optionClickListener;

    public ShopListAdapter(ArrayList<ShopListItem> shopListItems) {
        this.shopListItems = shopListItems;
    }

    // METHOD: setOnViewClickListener
    public void setOnViewClickListener(OnViewClickListener listener) {
        this.viewClickListener = listener;
    }

    // METHOD: setOnViewLongClickListener
    public void setOnViewLongClickListener(OnViewLongClickListener listener) {
        this.viewLongClickListener = listener;
    }

    // METHOD: setOnOptionClickListener
    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.optionClickListener = listener;
    }

    // METHOD: setBottomMargin
    public static void setBottomMargin(View view, int bottomMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {

            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

            p.setMargins(p.leftMargin, p.topMargin, p.rightMargin, bottomMargin);

            view.requestLayout();
        }
    }

    // INTERFACE: OnViewClickListener
    public interface OnViewClickListener {
        void onViewClick(int position);
    }

    // INTERFACE: OnViewLongClickListener
    public interface OnViewLongClickListener {
        void onViewLongClick(int position);
    }

    // INTERFACE: OnOptionClickListener
    public interface OnOptionClickListener {
        void onOptionClick(int position, View v);
    }

    // METHOD: getItemCount
    @Override
    public int getItemCount() {
        return shopListItems.size();
    }

    // METHOD: onBindViewHolder
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {

        Context context = holder.itemView.getContext();

        ShopListItem currentItem = shopListItems.get(pos);

        holder.progressBar.invalidate();
        // The max is set before the progress, so the progress is clamped against this item's total
        // rather than a recycled row's. With 3 of 5 items in the cart, max 5 and progress 3 fill
        // 60% of the bar.
        holder.progressBar.setMax(currentItem.getNumberOfItemsInList());
        holder.progressBar.setProgress(currentItem.getNumberOfItemsInCart());
        // mutate gives this bar its own drawable state instead of sharing it with other bars built
        // from the same drawable.
        holder.progressBar.getProgressDrawable().mutate();

        holder.textView.setText(currentItem.getText());
        holder.textView.setMaxLines(holder.textView.getMaxLines());
        // The size comes from the item's dimension resource in the unit the item reports.
        // ShopListItem reports pixels, matching what getDimension returns, so the size is not
        // scaled a second time.
        holder.textView.setTextSize(currentItem.getTypedValue(), context.getResources().getDimension(currentItem.getAppearanceTextView()));
        // Checked items get the bold style. Unchecked ones get the plain font, which also clears a
        // bold style left behind by a recycled row.
        if (currentItem.getCheck()) {
            holder.textView.setTypeface(ResourcesCompat.getFont(Objects.requireNonNull(context), currentItem.getTypeFaceNormal()), currentItem.getTypeFaceBold());
        } else {
            holder.textView.setTypeface(ResourcesCompat.getFont(Objects.requireNonNull(context), currentItem.getTypeFaceNormal()));
        }
        // Colors are stored as strings and parsed on every bind. Color.parseColor throws
        // IllegalArgumentException for a string it does not recognize.
        holder.textView.setTextColor(Color.parseColor(currentItem.getTextColor()));
        holder.container.setBackgroundColor(Color.parseColor(currentItem.getBackgroundColor()));
        holder.textViewProgress.setText(currentItem.getStringProgressBar());
        holder.textViewProgress.setTextColor(Color.parseColor(currentItem.getTextColor()));
        // -1 means no logo; the holder may be recycled, so the image from an earlier row is
        // cleared.
        if (currentItem.getResourceLogo() != -1) {
            Glide.with(holder.logo.getContext()).load(currentItem.getResourceLogo()).override(300, 300).into(holder.logo);
        } else {
            Glide.with(holder.logo.getContext()).clear(holder.logo);
        }

        // Only the last position gets an 80 dp margin, and every other row is reset to 0 because
        // holders are reused. At density 2.0, the 80 dp become 160 px; the cast truncates
        // fractional results.
        if (pos + 1 == getItemCount()) {
            int dpValue = 80; // margin in dips
            float d = Resources.getSystem().getDisplayMetrics().density;
            int margin = (int) (dpValue * d);
            setBottomMargin(holder.itemView, margin);
        } else {
            setBottomMargin(holder.itemView, 0);
        }
    }

    // METHOD: onCreateViewHolder
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent so its layout params resolve, but not attached, since
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_item, parent, false);
        return new ViewHolder(view, viewClickListener, viewLongClickListener, optionClickListener);
    }

    // CLASS: ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private RelativeLayout container;
        private TextView textViewProgress;
        private ImageView logo;
        private ImageView buttonMore;
        private ProgressBar progressBar;

        /**
         * Looks up the row views once and installs three handlers. Each handler reads
         * getAdapterPosition at click time and ignores NO_POSITION, which occurs while the row's
         * data is changing before the next layout.
         */
        private ViewHolder(@NonNull View itemView, OnViewClickListener clickListener, OnViewLongClickListener longClickListener, OnOptionClickListener optionClickListener) {
            super(itemView);
            textView = itemView.findViewById(R.id.textview_item);
            container = itemView.findViewById(R.id.relativeLayout_container);
            logo = itemView.findViewById(R.id.imageview_logo);
            buttonMore = itemView.findViewById(R.id.imageview_more);
            progressBar = itemView.findViewById(R.id.progressBar);
            textViewProgress = itemView.findViewById(R.id.textview_progress);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            clickListener.onViewClick(position);
                        }
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Reports the long press as handled only when a listener exists and the
                    // position is valid; otherwise it returns false.
                    if (longClickListener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            longClickListener.onViewLongClick(position);
                            return true;
                        }
                    }
                    return false;
                }
            });

            buttonMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (optionClickListener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            optionClickListener.onOptionClick(position, buttonMore);
                        }
                    }
                }
            });
        }
    }
}
