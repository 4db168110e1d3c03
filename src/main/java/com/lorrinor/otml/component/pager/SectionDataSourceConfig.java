/*
 * Reads the section data source and the row model keys from a data source once, at construction;
 * the fields are final and are not refreshed later.
 */
package com.lorrinor.otml.component.pager;

import com.lorrinor.otml.core.OtmlDataSource;

public final class SectionDataSourceConfig {

    public final String sectionDataSource;
    public final String rowModel;
    public final String rowModelDefault;

    public SectionDataSourceConfig(OtmlDataSource datasource) {
        sectionDataSource = datasource.getValueByKey("section_datasource");
        rowModel = datasource.getValueByKey("row_model");
        rowModelDefault = datasource.getValueByKey("row_model_default");
    }
}
