/*
 * Shows a ListAdapter's items as a stack of child views inside a linear layout, with scrolling
 * handled by a ScrollView that callers set as the parent. Setting an adapter registers a data set
 * observer and rebuilds every child from the adapter at once, with no view recycling. An optional
 * empty view swaps visibility with the list. A max height caps measurement.
 */
package com.lorrinor.otml.component.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import androidx.activity.DimensionUtils;

public class LinearListView extends IcsLinearLayout implements ScrollableListView
{
    private ListAdapter mAdapter;
    private View mEmptyView;
    /**
     * Negative means no cap; onMeasure only limits the height when this is zero or more.
     */
    private int mMaxHeight = -1;
    /**
     * Registered with the current adapter in setAdapter and unregistered when that adapter is
     * replaced.
     */
    private DataSetObserver mDataObserver = new LinearListViewObserver(LinearListView.this);

    private ScrollView parentScrollView;
	private Drawable selector;

    public LinearListView(Context context)
    {
        super(context, null);

        setOrientation(VERTICAL);
    }

    /**
     * Static entry point so code holding only the view reference can force a full rebuild of the
     * children.
     */
    public static void triggerSetupChildren(LinearListView self) {
        self.setupChildren();
    }

    /**
     * Rebuilds from scratch: every old child is removed and one new view per adapter item is added
     * in adapter order, so a child's index equals its adapter position. Empty status is updated
     * first so a null adapter still sets the visibility before returning.
     */
    private void setupChildren()
    {
        removeAllViews();

        updateEmptyStatus((mAdapter == null) || mAdapter.isEmpty());

        if(null == mAdapter)
        {
            return;
        }

        int count = mAdapter.getCount();
        for(int index = 0; index < count; ++index)
        {
            // A null convertView makes the adapter supply a fresh view for every item; no old view
            // is reused.
            View child = mAdapter.getView(index, null, this);
            ViewGroup.LayoutParams childLayoutParams = child.getLayoutParams();
            if(null == childLayoutParams)
            {
                // Children without params fill the width and take their own height.
                childLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // Passing true to addViewInLayout avoids a layout request for each added child.
            addViewInLayout(child, -1, childLayoutParams, true);
        }
    }

    /**
     * With an empty view, either it or the list is shown, never both; without one the list stays
     * visible even when it has no items.
     */
    private void updateEmptyStatus(boolean empty)
    {
        if(empty)
        {
            if(mEmptyView != null)
            {
                mEmptyView.setVisibility(View.VISIBLE);
                setVisibility(View.GONE);
            }
            else
            {
                setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if(mEmptyView != null)
            {
                mEmptyView.setVisibility(View.GONE);
            }
            setVisibility(View.VISIBLE);
        }
    }

    public ListAdapter getAdapter()
    {
        return mAdapter;
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public ScrollView getParentScrollView() {
        return parentScrollView;
    }

	public Drawable getSelector() {
		return selector;
	}

	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        // Example with mMaxHeight 300: AT_MOST 500 becomes AT_MOST 300, EXACTLY 200 stays EXACTLY
        // 200, and UNSPECIFIED becomes AT_MOST 300 so the list can still be shorter than the cap.
        if (mMaxHeight >= 0)
        {
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            switch (heightMode)
            {
                case MeasureSpec.UNSPECIFIED:
                {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
                    break;
                }

                case MeasureSpec.EXACTLY:
                {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(heightSize, mMaxHeight), MeasureSpec.EXACTLY);
                    break;
                }

                case MeasureSpec.AT_MOST:
                {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(heightSize, mMaxHeight), MeasureSpec.AT_MOST);
                    break;
                }

                default:
                {
                    throw new UnsupportedOperationException();
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Position is a child index. Nothing happens without a parent ScrollView or for an index
     * outside the children. The false argument is the only difference from smoothScrollToPosition.
     */
    public void scrollToPosition(int position)
    {
        if(null != parentScrollView)
        {
            if(position >= 0 && position < getChildCount())
            {
                View v = getChildAt(position);
                DimensionUtils.scrollChildIntoView(v, parentScrollView, false);
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        // The old adapter is unregistered first so its later changes no longer reach this view.
        if(mAdapter != null)
        {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;

        if(null != mAdapter)
        {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        setupChildren();
    }

    /**
     * The thickness goes to the divider along the current orientation: height when vertical, width
     * when horizontal.
     */
    public void setDividerThickness(int thickness)
    {
        if(getOrientation() == VERTICAL)
        {
            mDividerHeight = thickness;
        }
        else
        {
            mDividerWidth = thickness;
        }
        requestLayout();
    }

    /**
     * Applies the empty status right away, since an adapter may already be set.
     */
    public void setEmptyView(View emptyView)
    {
        mEmptyView = emptyView;

        ListAdapter adapter = getAdapter();
        boolean empty = ((adapter == null) || adapter.isEmpty());
        updateEmptyStatus(empty);
    }

    @Override
    public void setMaxHeight(int maxHeight)
    {
        if(mMaxHeight != maxHeight)
        {
            mMaxHeight = maxHeight;
            requestLayout();
        }
    }

    @Override
    public void setOrientation(int orientation)
    {
        // Swaps the divider sizes so a thickness set for one orientation carries over to the
        // other, e.g. vertical height 2 and width 0 become width 2 and height 0.
        if(orientation != getOrientation())
        {
            int oldHeight = mDividerHeight;
            mDividerHeight = mDividerWidth;
            mDividerWidth = oldHeight;
        }

        super.setOrientation(orientation);
    }

    public void setParentScrollView(ScrollView parentScrollView)
    {
        this.parentScrollView = parentScrollView;
    }

    /**
     * Children are rebuilt only when a different drawable object is passed; passing the same one
     * again does nothing.
     */
    public void setSelector(Drawable drawable) {
        boolean needsRedraw = (selector != drawable);
        selector = drawable;
		if (needsRedraw) {
			setupChildren();
		}
	}

    @Override
    public void smoothScrollToPosition(int position)
    {
        if(null != parentScrollView)
        {
            if(position >= 0 && position < getChildCount())
            {
                View v = getChildAt(position);
                DimensionUtils.scrollChildIntoView(v, parentScrollView, true);
            }
        }
    }
}
