/*
 * Binds LoyaltyCardItem objects to grid cells, drawing each card's name, points and logo. It keeps
 * the list it is given rather than a copy, so the owner must call the notify methods after
 * changing that list. Clicks on a cell and on its more button are forwarded to the two listener
 * interfaces with the holder's current adapter position.
 */
package com.quadefen.helper.loyaltyCardPackage;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadefen.helper.R;

import java.util.ArrayList;
import java.util.Objects;

public class LoyaltyCardListAdapter extends RecyclerView.Adapter<LoyaltyCardListAdapter.ViewHolder> {

    private OnViewClickListener viewClickListener;
    private OnOptionClickListener optionClickListener;
    private ArrayList<LoyaltyCardItem> items;

    LoyaltyCardListAdapter(ArrayList<LoyaltyCardItem> itemList) {
        items = itemList;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        LoyaltyCardItem item = items.get(position);

        holder.name.setText(item.getNameCard());
        holder.name.setMaxLines(holder.name.getMaxLines());
        // The item's dimension resource is resolved to pixels by getDimension and applied with the
        // item's unit, COMPLEX_UNIT_PX, so the size is not scaled twice.
        holder.name.setTextSize(item.getTypedValue(), context.getResources().getDimension(item.getAppearanceTextView()));
        holder.name.setTypeface(ResourcesCompat.getFont(Objects.requireNonNull(context), item.getFontText()));
        holder.name.setTextColor(Color.parseColor(item.getTextColor()));

        // getPoints already returns a String, so setText shows the number rather than looking up a
        // resource.
        holder.points.setText(item.getPoints());

        int resourceLogo = item.getResourceLogo();
        // -1 means no logo: the load is skipped and a recycled holder's earlier logo is cleared.
        if (resourceLogo != -1)
            Glide.with(holder.logo.getContext()).load(resourceLogo).override(300, 300).into(holder.logo);
        else
            Glide.with(holder.logo.getContext()).clear(holder.logo);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.loyaltycard_item, parent, false);
        // Listeners are handed over when a holder is created, so the setOn...Listener methods must
        // run before the first holders are built; holders built earlier keep null and ignore
        // clicks.
        return new ViewHolder(view, viewClickListener, optionClickListener);

    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        optionClickListener = listener;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        viewClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView logo;
        private ImageView buttonMore;
        private TextView points;

        ViewHolder(View view, final OnViewClickListener viewClickListener, final OnOptionClickListener optionClickListener) {
            super(view);

            name = view.findViewById(R.id.textview_item);
            logo = view.findViewById(R.id.imageview_logo);
            buttonMore = view.findViewById(R.id.imageview_more);
            points = view.findViewById(R.id.textview_points);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (viewClickListener != null) {
                        // The position is read at click time, not bind time, so it stays right
                        // after inserts and removals; NO_POSITION, e.g. during a removal, is
                        // ignored.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            viewClickListener.onViewClick(position);
                        }
                    }
                }
            });


            buttonMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (optionClickListener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // buttonMore is passed as the anchor view for the caller's popup menu.
                            optionClickListener.onOptionClick(position, buttonMore);
                        }
                    }
                }
            });

        }
    }


    public interface OnOptionClickListener {
        void onOptionClick(int position, View view);
    }

    public interface OnViewClickListener {
        void onViewClick(int position);
    }
}
