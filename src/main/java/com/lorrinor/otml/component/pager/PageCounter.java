/*
 * Exposes a count of items, such as pages, to its callers.
 */
package com.lorrinor.otml.component.pager;

public interface PageCounter
{
    int getCount();
}
