/*
 * ArrayAdapter for an AutoCompleteTextView that shows each item's name with its price. It suggests
 * items whose name contains the typed text, ignoring case. The constructor snapshots the given
 * list as the full source. The filter searches that snapshot and republishes by clearing and
 * refilling the adapter's own list. convertResultToString puts the chosen item's name, not its
 * price, into the text field.
 */
package com.quadefen.helper.tabLayoutListPackage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.quadefen.helper.R;

import java.util.ArrayList;
import java.util.List;

public class CustomAutoCompleteTextViewAdapter extends ArrayAdapter<CustomItemACTVA> {

    private List<CustomItemACTVA> listItemsFull;

    public CustomAutoCompleteTextViewAdapter(@NonNull Context context, List<CustomItemACTVA> listItemsExFull) {
        // Resource id 0 is acceptable because getView inflates its own layout instead of using
        // ArrayAdapter's default one.
        super(context, 0, listItemsExFull);
        // ArrayAdapter keeps the passed list as its data, and publishResults clears that list;
        // this copy keeps every item searchable for later queries.
        this.listItemsFull = new ArrayList<>(listItemsExFull);
    }

    private Filter itemsFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((CustomItemACTVA) resultValue).getNameItem();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<CustomItemACTVA> suggestions = new ArrayList<>();

            if (constraint == null || constraint.length() == 0)
                suggestions.addAll(listItemsFull);
            else {
                // The typed text is lower-cased and trimmed, but item names are only lower-cased,
                // so "  milk " matches "Milk 1L".
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (CustomItemACTVA item : listItemsFull)
                    if (item.getNameItem().toLowerCase().contains(filterPattern))
                        suggestions.add(item);
            }

            FilterResults results = new FilterResults();
            results.values = suggestions;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            clear();
            addAll((List<CustomItemACTVA>) results.values);
            notifyDataSetChanged();
        }
    };

    @NonNull
    @Override
    public Filter getFilter() {
        return itemsFilter;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled convertView is reused as is; only a null one is inflated.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_autocompletetextview_item,
                    parent, false);

        TextView textView1 = convertView.findViewById(R.id.text_1);
        TextView textView2 = convertView.findViewById(R.id.text_2);

        CustomItemACTVA currentItem = getItem(position);
        if (currentItem != null) {
            textView1.setText(currentItem.getNameItem());
            // The price text is hidden only when the combined price-and-currency string is exactly
            // "0"; price "0" with currency "$" gives "0$", which is shown.
            textView2.setText((!currentItem.getPrice().equals("0")) ? currentItem.getPrice() : "");
        }

        return convertView;
    }
}
