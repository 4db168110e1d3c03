package androidx.appcompat.app;

import app.map.DataSourceOperation;

import com.lorrinor.otml.core.OtmlDataSource;

import java.util.Iterator;

/**
 * Kind 0 (no-argument constructor) sets the value b on every data source a traversal reaches.
 */
public final class SetValueOperation implements DataSourceOperation
{
    public final int kind;
    public Object b;

    public SetValueOperation()
    {
        this.kind = 0;
    }

    /**
     * The kind is only recorded; apply behaves the same for every kind.
     */
    public SetValueOperation(int kind)
    {
        this.kind = kind;
    }

    @Override
    public void apply(OtmlDataSource parent, Iterator<OtmlDataSource> it, OtmlDataSource subject)
    {
        // b is cast to String on every call, so it must be a String or null; parent and the
        // iterator are not used.
        subject.setValue((String) b);
    }
}
