package androidx.appcompat.app;

import app.map.DataSourceOperation;

import com.lorrinor.otml.core.OtmlDataSource;

import java.util.Iterator;

/**
 * Kind 0 (no-argument constructor) sets the value b on every data source a traversal reaches.
 */
public final class t0_2 implements DataSourceOperation
{
    public final int kind;
    public Object b;

    public t0_2()
    {
        this.kind = 0;
    }

    public t0_2(int kind)
    {
        this.kind = kind;
    }

    @Override
    public void apply(OtmlDataSource parent, Iterator<OtmlDataSource> it, OtmlDataSource subject)
    {
        subject.setValue((String) b);
    }
}
