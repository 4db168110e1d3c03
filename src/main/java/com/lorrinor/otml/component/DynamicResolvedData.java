package com.lorrinor.otml.component;

import com.lorrinor.otml.core.OtmlDataSource;

/**
 * Value object naming where a dynamically resolved item sits: its index in the model data source,
 * its section, row and column, the data source itself, and a current row and column. The current
 * row and column are the only mutable fields and start at 0 because the constructor never sets
 * them. equals and hashCode both use all seven fields, so two instances are equal only when
 * indices, current position and data source all match, and equal instances always hash alike.
 * Changing currRowIndex or currColumnIndex changes the hash, so an instance kept as a key in a
 * hash-based collection must not have them changed while it is stored there.
 */
public final class DynamicResolvedData {
    public final int indexInModelDs;
    public final int sectionIndex;
    public final int rowIndex;
    public final int columnIndex;
    /**
     * Set by callers after construction; because equals and hashCode read it, it takes part in
     * identity.
     */
    public int currColumnIndex;
    public int currRowIndex;
    public final OtmlDataSource dataSource;

    public DynamicResolvedData(int indexInModelDs, int sectionIndex, int rowIndex, int columnIndex, OtmlDataSource ods) {
        this.indexInModelDs = indexInModelDs;
        this.sectionIndex = sectionIndex;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.dataSource = ods;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DynamicResolvedData other = (DynamicResolvedData) obj;
        if (this.columnIndex != other.columnIndex) {
            return false;
        }
        if (this.currColumnIndex != other.currColumnIndex) {
            return false;
        }
        if (this.currRowIndex != other.currRowIndex) {
            return false;
        }
        // Null-safe comparison: two null data sources count as equal; otherwise the decision rests
        // on OtmlDataSource.equals.
        if (this.dataSource == null) {
            if (other.dataSource != null) {
                return false;
            }
        } else if (!this.dataSource.equals(other.dataSource)) {
            return false;
        }
        if (this.indexInModelDs != other.indexInModelDs) {
            return false;
        }
        if (this.rowIndex != other.rowIndex) {
            return false;
        }
        if (this.sectionIndex != other.sectionIndex) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each field is folded in as result = 31 * result + value, in the same field order equals
        // checks; a null data source adds 0.
        result = prime * result + this.columnIndex;
        result = prime * result + this.currColumnIndex;
        result = prime * result + this.currRowIndex;
        result = prime * result + (this.dataSource == null ? 0 : this.dataSource.hashCode());
        result = prime * result + this.indexInModelDs;
        result = prime * result + this.rowIndex;
        result = prime * result + this.sectionIndex;
        return result;
    }

    @Override
    public final String toString() {
        return "DynamicResolvedData [indexInModelDs=" + this.indexInModelDs + ", sectionIndex=" + this.sectionIndex + ", rowIndex=" + this.rowIndex + ", columnIndex=" + this.columnIndex + ", currColumnIndex=" + this.currColumnIndex + ", currRowIndex=" + this.currRowIndex + ", dataSource=" + this.dataSource + "]";
    }
}
