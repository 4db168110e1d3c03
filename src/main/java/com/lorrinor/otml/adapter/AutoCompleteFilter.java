package com.lorrinor.otml.adapter;

import android.widget.Filter;

import java.util.List;

public final class AutoCompleteFilter extends Filter {

    public final AutoCompleteAdapter adapter;

    public AutoCompleteFilter(AutoCompleteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final Filter.FilterResults performFiltering(CharSequence constraint) {
        // Initiate our results object
        FilterResults results = new FilterResults();
        // Without a constraint the original list is published
        try {
            // The list is built on the filter's worker thread; publishResults puts it in place of
            // resultList on the UI thread.
            if (constraint != null) {
                List resultList = adapter.queryData(constraint.toString());
                results.values = resultList;
                results.count = resultList.size();
            } else {
                // A null constraint publishes the original list but leaves resultList unchanged.
                results.values = AutoCompleteAdapter.readOriginal(adapter);
                results.count = AutoCompleteAdapter.readOriginal(adapter).size();
            }

        } catch (Exception e) {
        }
        // If queryData throws, the exception is swallowed and empty results (count 0) are
        // returned.
        return results;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results) {
        if (constraint != null && results != null && results.values != null) {
            // writeResultList method just calls this.resultList = resultList
            AutoCompleteAdapter.writeResultList(adapter, (List) results.values);
        }

        // A zero count invalidates the view rather than refreshing it.
        if (results != null && results.count > 0)
            adapter.notifyDataSetChanged();
        else
            adapter.notifyDataSetInvalidated();

        adapter.onFilteredDataPublished(constraint);
    }

}
