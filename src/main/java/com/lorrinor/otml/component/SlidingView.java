package com.lorrinor.otml.component;

import android.view.View;
import android.view.ViewGroup;

import com.lorrinor.otml.OtmlInflater;
import com.lorrinor.otml.OtmlParameterResolver;

/**
 * A row that slides sideways to show a button, on a MyScrollView; the view builds its own text and
 * button.
 */
public final class SlidingView extends ContainerComponent2 {

    @Override
    public View getComponentView(OtmlParameterResolver inflater, ViewGroup parent) {
        return new MyScrollView(this, inflater.activity);
    }

    @Override
    public void onInflateComponent_(OtmlInflater.Mode mode, ViewGroup rootView) {
        // MyScrollView holds a single row of its own; child components have no place in it.
    }
}
