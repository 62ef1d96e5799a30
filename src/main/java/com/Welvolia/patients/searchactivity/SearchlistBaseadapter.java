/*
 * Backs a tab's suggestion ListView with a full list and a filtered view of it. getCount, getItem
 * and getView read the filtered list, and ItemFilter rebuilds that list from the full one on each
 * query. Tapping a row writes that suggestion into the matching tab's static SearchView and hides
 * its list. The tab number given at construction picks which search screen's static views a tap
 * touches.
 */
package com.Welvolia.patients.searchactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestion list of a search tab. Typing filters it; a tap puts the suggestion into that tab's
 * SearchView and hides the list. The tab is 0 symptoms, 1 disease, 2 specialist.
 */
public class SearchlistBaseadapter extends BaseAdapter implements Filterable {
    /**
     * Full suggestion list; filtering reads it and never changes it.
     */
    List<String> list_items;
    /**
     * Starts as the same list object as list_items, so every suggestion shows until the first
     * filter result replaces it.
     */
    List<String> list_filtered;
    Context context;
    int tab_type;
    ItemFilter itemFilter = new ItemFilter();

    public SearchlistBaseadapter(List<String> list_items, Context context, int tab_type) {
        this.list_items = list_items;
        this.list_filtered = list_items;
        this.context = context;
        this.tab_type = tab_type;
    }

    @Override
    public int getCount() {
        return list_filtered.size();
    }

    @Override
    public Object getItem(int position) {
        return list_filtered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the filtered order, not the full list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused; only a new row is inflated from the platform's one-line
            // layout.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        final String item = list_filtered.get(position);
        TextView text_item = (TextView) convertView.findViewById(android.R.id.text1);
        text_item.setText(item);
        // The listener is set on every bind, so a recycled row taps the item it now shows, not the
        // one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fun_selectitem(item);
            }
        });
        return convertView;
    }

    //puts the tapped suggestion into the tab's search field, then hides the tab's list
    private void fun_selectitem(String item) {
        // A tab_type other than 0, 1 or 2 makes a tap do nothing.
        if (tab_type == 0) {
            SymptomsSearch.searchview_symptoms.setQuery(item, false);
            SymptomsSearch.list_viewsymptoms.setVisibility(View.GONE);
        } else if (tab_type == 1) {
            DiseaseSearch.searchview_disease.setQuery(item, false);
            DiseaseSearch.list_viewdisease.setVisibility(View.GONE);
        } else if (tab_type == 2) {
            SpecialistSearch.searchview_specialist.setQuery(item, false);
            SpecialistSearch.list_viewspecialist.setVisibility(View.GONE);
        }
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    //keeps the suggestions that contain the typed text, ignoring case
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<String> list_found = new ArrayList<String>();
            // A null constraint becomes the empty string, which every item contains, so the full
            // list comes back. For example "fe" matches both "Fever" and "FEVER".
            String typed = constraint == null ? "" : constraint.toString().toLowerCase();
            for (String item : list_items) {
                if (item.toLowerCase().contains(typed)) {
                    list_found.add(item);
                }
            }
            results.values = list_found;
            results.count = list_found.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swapping in the new list and then notifying makes the ListView reread the count and
            // redraw its rows.
            list_filtered = (List<String>) results.values;
            notifyDataSetChanged();
        }
    }
}
