package com.lorrinor.otml.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorrinor.otml.IdRes;
import com.lorrinor.otml.OtmlInflater;
import com.lorrinor.otml.OtmlParameterResolver;

/**
 * A row that slides sideways to show a button, on a MyScrollView. The first child takes the place
 * of the row's text, a screen wide; a second child is laid over the row's button, which takes its
 * size, so the row slides by the width of what it shows there.
 */
public final class SlidingView extends ContainerComponent2 {

    @Override
    public View getComponentView(OtmlParameterResolver inflater, ViewGroup parent) {
        return new MyScrollView(this, inflater.activity);
    }

    @Override
    public void onInflateComponent_(OtmlInflater.Mode mode, ViewGroup rootView) {
        MyScrollView row = (MyScrollView) getView();
        LinearLayout wrapper = (LinearLayout) row.getChildAt(0);
        if (components.size() > 0) {
            View text = wrapper.getChildAt(0);
            FrameLayout slot = new FrameLayout(getOtmlActivity());
            View content = components.get(0).onInflateComponent(mode, this, slot);
            if (content != null) {
                content.setTag(IdRes.internal_container_id_tag, 0);
                slot.addView(content);
                wrapper.removeView(text);
                wrapper.addView(slot, 0, new LinearLayout.LayoutParams(text.getLayoutParams().width,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        if (components.size() > 1) {
            Button button = MyScrollView.getButton(row);
            FrameLayout slot = new FrameLayout(getOtmlActivity());
            View action = components.get(1).onInflateComponent(mode, this, slot);
            if (action != null) {
                action.setTag(IdRes.internal_container_id_tag, 1);
                wrapper.removeView(button);
                slot.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                slot.addView(action);
                wrapper.addView(slot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
