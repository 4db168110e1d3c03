/*
 * Immutable pairing of a position index with the OtmlDataSource it refers to.
 */
package com.lorrinor.otml.component;

import com.lorrinor.otml.core.OtmlDataSource;

public final class DataSourceRef {
    public final int index;
    public final OtmlDataSource dataSource;

    public DataSourceRef(int i, OtmlDataSource ds) {
        index = i;
        dataSource = ds;
    }
}
