/*
 * Base ArrayAdapter for auto-complete views that serves items from resultList rather than
 * ArrayAdapter's own storage, and keeps a read-only copy of the starting list. Its single
 * AutoCompleteFilter calls queryData for each constraint and writes the answer back through the
 * static accessors. onFilteredDataPublished then runs.
 */
package com.lorrinor.otml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AutoCompleteAdapter<T> extends ArrayAdapter<T> implements Filterable{

    protected LayoutInflater inflater;
    private List<T>          original = new ArrayList<T>();
    private List<T>          resultList;

    private Filter filter = new AutoCompleteFilter(this);

    public AutoCompleteAdapter(Context context) {
        super(context, 0);
    }

    public AutoCompleteAdapter(Context context, List<T> list) {
        super(context, 0);
        // resultList is the caller's list itself, while original is an unmodifiable copy. Later
        // changes to the passed list therefore show in getCount until the filter replaces
        // resultList, but never in getOriginal.
        this.resultList = list;
        this.original = Collections.unmodifiableList(new ArrayList<T>(list));
    }

    public static List readOriginal(AutoCompleteAdapter adapter) {
        return adapter.original;
    }

    public static List readResultList(AutoCompleteAdapter adapter) {
        return adapter.resultList;
    }

    public static void writeResultList(AutoCompleteAdapter adapter, List resultList) {
        adapter.resultList = resultList;
    }

    @Override
    public final Filter getFilter() {
        return filter;
    }

    @Override
    public int getCount() {
        // After the one-argument constructor, resultList stays null until a non-null constraint is
        // published, so the count is 0. getItem needs an index below this count.
        return resultList != null ? resultList.size() : 0;
    }

    @Override
    public T getItem(int index) {
        return resultList.get(index);
    }

    /**
     * Get results according to the input string.
     * 
     * @param chars The characters inputed.
     */
    public abstract List<T> queryData(final CharSequence chars);

    /**
     * Called after values publish.
     * 
     * @param chars The characters inputed.
     */
    public abstract void onFilteredDataPublished(final CharSequence chars);

    public List<T> getOriginal() {
        return original;
    }

}
