package com.lorrinor.otml.adapter;

import android.widget.Filter;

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
            // resultList is replaced on the filter's worker thread, before publishResults runs on
            // the UI thread.
            if (constraint != null) {
                // writeResultList method just calls this.resultList = resultList
                AutoCompleteAdapter.writeResultList(adapter, adapter.queryData(constraint.toString()));
                results.values = AutoCompleteAdapter.readResultList(adapter);
                results.count = AutoCompleteAdapter.readResultList(adapter).size();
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

        // A zero count invalidates the view rather than refreshing it.
        if (results != null && results.count > 0)
            adapter.notifyDataSetChanged();
        else
            adapter.notifyDataSetInvalidated();

        adapter.onFilteredDataPublished(constraint);
    }

}
