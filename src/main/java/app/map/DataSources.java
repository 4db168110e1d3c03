/*
 * Holds a map's data sources by key. They can come from the <datasource> children of an XML
 * element, from a single source, or from a Bundle. The map converts back into a Bundle whose
 * dataSources array the Bundle constructor reads.
 */
package app.map;

import android.os.Bundle;
import android.os.Parcelable;

import com.lorrinor.otml.core.OtmlDataSource;
import com.lorrinor.otml.util.BundleConvertible;

import app.storage.ContextHolder;

import markup.ElementNode;
import markup.ElementNode2;
import markup.NodeType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// Data sources of a map, keyed by name.
public final class DataSources implements BundleConvertible, Iterable<OtmlDataSource> {

    public HashMap<String, OtmlDataSource> dataSources;

    public static final DataSources EMPTY;

    /**
     * Leaves the map null; callers such as the static initializer assign it.
     */
    public DataSources() {
    }

    public DataSources(ElementNode element) {
        this.load(element);
    }

	/**
	 * Parses the string and loads from the root node, whose direct children must be the
	 * <datasource> elements.
	 */
	public DataSources(String xmlNodes) {
		this.load((ElementNode) (new ContextHolder()).parseXml(xmlNodes));
	}

    /**
     * Single-entry map keyed by the source's own key.
     */
    public DataSources(OtmlDataSource ds) {
        this.dataSources = new HashMap<>(1);
        this.dataSources.put(ds.getKey(), ds);
    }

    @Override
    public Iterator<OtmlDataSource> iterator() {
        return this.dataSources.values().iterator();
    }

    /**
     * A null name throws; an unknown name returns null.
     */
    public final OtmlDataSource getSource(String name) {
        if (name != null) {
            return this.dataSources.get(name);
        } else {
            throw new IllegalArgumentException("Null datasource name");
        }
    }

    public final void load(ElementNode elem) {
        ElementNode2 node = (ElementNode2) elem.firstChild;
        // Every load starts a new map, so calling it again drops the earlier sources instead of
        // merging them.
        this.dataSources = new HashMap<>();

        while (node != null) {
            if ((NodeType) node.type == NodeType.ELEMENT) {
                ElementNode e = (ElementNode) node;
                String name = e.name;
                if (name != null) {
                    if ("datasource".equals(name)) {
                        OtmlDataSource source = new OtmlDataSource(e);
                        // Sources are keyed by their own key; for a duplicate key, the last one in
                        // document order is kept.
                        this.dataSources.put(source.getKey(), source);
                    }
                }
            }

            node = (ElementNode2) node.nextSibling;
        }
    }

    @Override
    public final Bundle toBundle() {
        Bundle result = new Bundle();
        Bundle[] bundles = new Bundle[this.dataSources.size()];
        int i = 0;

        // Fills slots in HashMap order, so the bundle order can differ between runs.
        for (Iterator it = this.dataSources.values().iterator(); it.hasNext(); ++i) {
            OtmlDataSource ds = (OtmlDataSource) it.next();
            bundles[i] = ds.toBundle();
        }

        // Same key that the Bundle constructor reads back.
        result.putParcelableArray("dataSources", bundles);
        return result;
    }

    @Override
    public final String toString() {
        StringBuffer buffer = new StringBuffer("");
        Iterator it = this.dataSources.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            buffer.append("key= " + (String) entry.getKey() + " value = DatSourceWithId " + ((OtmlDataSource) entry.getValue()).toString() + "\n");
        }

        return buffer.toString();
    }

    static {
        DataSources empty = new DataSources();
        empty.dataSources = new HashMap<>(0);
        EMPTY = empty;
    }

    /**
     * Expects a Bundle made by toBundle; each array entry is rebuilt and re-keyed, so duplicate
     * keys collapse.
     */
    public DataSources(Bundle bundle) {
        Parcelable[] parcelables = bundle.getParcelableArray("dataSources");
        this.dataSources = new HashMap<>(parcelables.length);

        for (int i = 0; i < parcelables.length; ++i) {
            OtmlDataSource ds = new OtmlDataSource((Bundle) parcelables[i]);
            this.dataSources.put(ds.getKey(), ds);
        }

    }

}
