/*
 * Binds a list of ReminderItem objects to RecyclerView rows that show the formatted time and the
 * text. onCreateViewHolder inflates a row and caches its views in a ViewHolder. onBindViewHolder
 * copies each item's text, size, font and colors into those views and sets the bottom margin so
 * only the last row keeps space below it.
 */
package com.quadefen.helper.reminderPackage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadefen.helper.R;

import java.util.ArrayList;
import java.util.Objects;

public class ReminderListAdapter extends RecyclerView.Adapter<ReminderListAdapter.ViewHolder> {
    /**
     * The adapter keeps the list passed in, not a copy, so whoever changes the list must notify
     * the adapter.
     */
    private ArrayList<ReminderItem> reminderItems;


    // This is a static class.
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView dateView, textView;
        private LinearLayout container;


        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textview_item);
            dateView = itemView.findViewById(R.id.textview_date);
            container = itemView.findViewById(R.id.linearlayout_container);

        }

    }

    public ReminderListAdapter(ArrayList<ReminderItem> reminderItems) {
        this.reminderItems = reminderItems;
    }
    /**
     * Changes only the bottom margin and keeps the other three. Views whose layout params carry no
     * margins are left as they are.
     */
    public static void setBottomMargin(View view, int bottomMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(p.leftMargin, p.topMargin, p.rightMargin, bottomMargin);
            view.requestLayout();
        }
    }

    @Override
    public int getItemCount() {
        return reminderItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        Context context = holder.itemView.getContext();
        ReminderItem currentReminderItem = reminderItems.get(position);

        holder.dateView.setText(currentReminderItem.getTimeFormatted());

        holder.textView.setText(currentReminderItem.getText());
        holder.textView.setMaxLines(holder.textView.getMaxLines());
        // The unit comes from getTypedValue (pixels), and getDimension resolves the resource id to
        // pixels.
        holder.textView.setTextSize(currentReminderItem.getTypedValue(), context.getResources().getDimension(currentReminderItem.getAppearanceTextView()));
        holder.textView.setTypeface(ResourcesCompat.getFont(Objects.requireNonNull(context), currentReminderItem.getTypeFaceNormal()));
        // Color.parseColor throws IllegalArgumentException if the stored color string cannot be
        // parsed.
        holder.textView.setTextColor(Color.parseColor(currentReminderItem.getTextColor()));


        holder.container.setBackgroundColor(Color.parseColor(currentReminderItem.getBackgroundColor()));

        // L'ULTIMO ITEM DELLA LISTA HA UN MARGINE INFERIORE DI 80dp, GLI ALTRI NESSUNO
        if (position + 1 == getItemCount()) {
            setBottomMargin(holder.itemView, (int) (80 * Resources.getSystem().getDisplayMetrics().density));
        } else {
            setBottomMargin(holder.itemView, 0);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.reminder_item, parent, false); // view only text


        return new ViewHolder(view);
    }

}
