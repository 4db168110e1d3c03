package com.lorrinor.otml.component;

/**
 * Adds no behaviour of its own; everything comes from ContainerComponent2.
 */
public final class SlidingView extends ContainerComponent2 {
}
