/*
 * Holds a tree of keyed string nodes, each with a key, a value and an ordered list of child nodes,
 * and lets callers read, create and rewrite parts of the tree by path. A PathCursor yields one
 * path segment at a time. traverse consumes the segments recursively, matching a child by key or
 * by a bracketed list index, creates missing nodes when asked, and hands the node where the path
 * ends to a DataSourceOperation. Trees are built from XML elements, Bundles or serialized bytes
 * and are written back as Bundles, JSON or Externalizable streams, each conversion recursing
 * through the children.
 */
package com.lorrinor.otml.core;

import text.StringUtils;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.lifecycle.d0_2;

import app.map.AddDataSourceOperation;
import app.map.CollectDataSourceOperation;
import app.map.DataSourceOperation;
import app.map.PathCursor;
import app.map.PropertyPath;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.util.BundleConvertible;

import markup.AttributeIterator;
import markup.ElementNode;
import markup.NodeType;
import markup.XmlAttribute;
import markup.Node;

import java.io.ByteArrayInputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtmlDataSource implements BundleConvertible, Iterable<OtmlDataSource>, Cloneable, Externalizable {
    /**
     * Ordered child nodes. Keys need not be unique, so findChild returns the first match and
     * findChildren returns all of them.
     */
    private List<OtmlDataSource> elements;
    private String key;
    /**
     * Read only from the valid_for XML attribute. Copying, equals, hashCode and the JSON, Bundle
     * and stream forms all leave it out.
     */
    private String validFor;
    /**
     * Starts empty rather than null, but Bundle or stream input may still store null here.
     */
    private String value = "";

    public OtmlDataSource() {
        this("");
    }

    /**
     * The first path segment becomes this node's key, and ensurePath builds the remaining segments
     * beneath it. For segments a, b, c this gives a root keyed a, with a child b that holds a
     * child c.
     */
    public OtmlDataSource(PropertyPath propertyPath) {
        this.elements = new ArrayList();
        PathCursor pathCursor = propertyPath.cursor();
        this.key = pathCursor.next();
        ensurePath(pathCursor);
    }

    public OtmlDataSource(String key) {
        this.key = key;
        this.elements = new ArrayList();
    }

    /**
     * Deep copy: each child is copied recursively, so later changes to either tree do not reach
     * the other. validFor is not carried over.
     */
    public OtmlDataSource(OtmlDataSource oDS) {
        this.key = oDS.key;
        this.value = oDS.value;
        this.elements = new ArrayList(oDS.elements.size());
        for (OtmlDataSource add : oDS.elements) {
            this.elements.add(new OtmlDataSource(add));
        }
    }

    public OtmlDataSource(OtmlDataSource oDS, String key) {
        this(oDS);
        this.key = key;
    }

    /**
     * Reverses toBundle by reading the child array under "e", recursing into each entry, then the
     * key under "k" and the value under "v". If "e" is missing, getParcelableArray returns null
     * and the length read throws.
     */
    public OtmlDataSource(Bundle bundle) {
        this();
        Parcelable[] parcelableArray = bundle.getParcelableArray("e");
        this.elements = new ArrayList(parcelableArray.length);
        for (int i = 0; i < parcelableArray.length; i++) {
            this.elements.add(new OtmlDataSource((Bundle) parcelableArray[i]));
        }
        this.key = bundle.getString("k");
        this.value = bundle.getString("v");
    }

    /**
     * Reads the key, val and valid_for attributes and ignores any others. It then recurses into
     * each direct child element named element, skipping text and other child nodes.
     */
    public OtmlDataSource(ElementNode elementNode) {
        this();
        this.elements = new ArrayList();
        AttributeIterator iterator = elementNode.attributes.iterator();
        while (iterator.hasNext()) {
            XmlAttribute xmlAttribute = (XmlAttribute) iterator.next();
            String str = xmlAttribute.name;
            if ("key".equals(str)) {
                this.key = xmlAttribute.value;
            } else if ("val".equals(str)) {
                this.value = xmlAttribute.value;
            } else if ("valid_for".equals(str)) {
                this.validFor = xmlAttribute.value;
            }
        }
        // The key check runs only after all attributes are read, so a missing key attribute throws
        // before any child is parsed.
        String currentKey = this.key;
        if (currentKey != null) {
            for (Node node = (Node) elementNode.firstChild; node != null; node = (Node) node.nextSibling) {
                if (((NodeType) node.type) == NodeType.ELEMENT) {
                    ElementNode childElement = (ElementNode) node;
                    if ("element".equals(childElement.name)) {
                        this.elements.add(new OtmlDataSource(childElement));
                    }
                }
            }
            return;
        }
        throw new IllegalArgumentException("Key must be specified");
    }

    /**
     * Uses the given list as the children without copying it, so later changes to that list show
     * up in this node.
     */
    public OtmlDataSource(String str, ArrayList arrayList) {
        this.key = str;
        this.elements = arrayList;
    }

    /**
     * Static accessor that returns the live child list, not a copy.
     */
    public static List getElements(OtmlDataSource oDS) {
        return oDS.elements;
    }

    /**
     * Deep copies each node through the copy constructor. Any entry that is not an OtmlDataSource
     * makes the cast throw ClassCastException.
     */
    public static ArrayList cloneList(ArrayList arrayList) {
        ArrayList copy = new ArrayList(arrayList.size());
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            copy.add(new OtmlDataSource((OtmlDataSource) it.next()));
        }
        return copy;
    }

    /**
     * Rebuilds a tree written by writeExternal: a fresh node reads its key, value and children
     * from the object stream. ClassNotFoundException is wrapped in a RuntimeException, while
     * IOException passes to the caller.
     */
    public static OtmlDataSource deserialize(byte[] bytes) throws IOException {
        ObjectInputStream objectInputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(bytes);
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            OtmlDataSource oDS = new OtmlDataSource();
            oDS.readExternal(objectInputStream);
            return oDS;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            d0_2.a(objectInputStream);
            d0_2.a(byteArrayInputStream);
        }
    }

    /**
     * Collects the nodes reached from the cursor's current position and returns the first, or null
     * if none. traverse runs with create true, so missing keyed or indexed segments are added to
     * the tree as a side effect of the lookup. In debug mode, a path that holds a [] list segment
     * from the cursor position onward is rejected.
     */
    public final OtmlDataSource findFirst(PathCursor pathCursor) {
        if (OtmlApplication.isDebugMode() && !pathCursor.p.isFlatFrom(pathCursor.i)) {
            throw new IllegalArgumentException("Path is a list path ( it contains [] ), please use getData instead. path:[" + pathCursor + "]");
        }
        CollectDataSourceOperation collectDataSourceOperation = new CollectDataSourceOperation();
        traverse(pathCursor, collectDataSourceOperation, null, null, true);
        List list = collectDataSourceOperation.dataSources;
        return list.size() == 0 ? null : (OtmlDataSource) list.get(0);
    }

    /**
     * Unlike findFirst, this starts at segment 0 and creates no nodes, because findAllByPath
     * traverses with create false.
     */
    public final OtmlDataSource findFirstByPath(PropertyPath propertyPath) {
        if (OtmlApplication.isDebugMode() && !propertyPath.isFlatFrom(0)) {
            throw new IllegalArgumentException("Path is a list path ( it contains [] ), please use getData instead. path:[" + propertyPath + "]");
        }
        ArrayList findAllByPath = (ArrayList) findAllByPath(propertyPath);
        return findAllByPath.size() == 0 ? null : (OtmlDataSource) findAllByPath.get(0);
    }

    /**
     * Returns null both when no node matches and when the matched node holds a null value.
     */
    public final String getValueByPath(PropertyPath propertyPath) {
        OtmlDataSource findFirstByPath = findFirstByPath(propertyPath);
        if (findFirstByPath != null) {
            return findFirstByPath.value;
        }
        return null;
    }

    /**
     * Linear scan over direct children only; returns the first child with an equal key, or null. A
     * child with a null key makes the equals call throw if the scan reaches it.
     */
    public final OtmlDataSource findChild(String str) {
        for (OtmlDataSource oDS : this.elements) {
            if (oDS.key.equals(str)) {
                return oDS;
            }
        }
        return null;
    }

    public final String getValueByKey(String str) {
        OtmlDataSource findChild = findChild(str);
        if (findChild != null) {
            return findChild.value;
        }
        return null;
    }

    /**
     * Returns a new list of every direct child with the key, in child order. The list is empty,
     * not null, when nothing matches.
     */
    public final ArrayList findChildren(String str) {
        ArrayList arrayList = new ArrayList();
        for (OtmlDataSource oDS : this.elements) {
            if (oDS.key.equals(str)) {
                arrayList.add(oDS);
            }
        }
        return arrayList;
    }

    /**
     * Returns the live list, so adding or removing through it changes this node.
     */
    public final List<OtmlDataSource> getElements() {
        return this.elements;
    }

    public final String getKey() {
        return this.key;
    }

    public final int getChildCount() {
        return this.elements.size();
    }

    public final String getValue() {
        return this.value;
    }

    /**
     * Null-safe; does nothing when there are no children.
     */
    public final void clearElements() {
        List list = this.elements;
        if (list != null && list.size() > 0) {
            this.elements.clear();
        }
    }

    public final void setKey(String str) {
        this.key = str;
    }

    public final void setValue(String str) {
        this.value = str;
    }

    /**
     * Uses the same short keys as the Bundle form (k, v and e). An empty key, an empty value and
     * an empty child list are each omitted, so a bare node becomes {}.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (StringUtils.isNotEmpty(this.key)) {
            jsonObject.put("k", this.key);
        }
        if (StringUtils.isNotEmpty(this.value)) {
            jsonObject.put("v", this.value);
        }
        if (!this.elements.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (OtmlDataSource json : this.elements) {
                jsonArray.put(json.toJson());
            }
            jsonObject.put("e", jsonArray);
        }
        return jsonObject;
    }

    @Override
    public final Object clone() {
        return new OtmlDataSource(this);
    }

    /**
     * Compares children recursively through List.equals, then key, then value. validFor is
     * ignored.
     */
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
        OtmlDataSource oDS = (OtmlDataSource) obj;
        List list = this.elements;
        if (list == null) {
            if (oDS.elements != null) {
                return false;
            }
        } else if (!list.equals(oDS.elements)) {
            return false;
        }
        String str = this.key;
        if (str == null) {
            if (oDS.key != null) {
                return false;
            }
        } else if (!str.equals(oDS.key)) {
            return false;
        }
        String ownValue = this.value;
        if (ownValue == null) {
            if (oDS.value != null) {
                return false;
            }
            return true;
        } else if (ownValue.equals(oDS.value)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        List list = this.elements;
        int i = 0;
        int hashCode = ((list == null ? 0 : list.hashCode()) + 31) * 31;
        String str = this.key;
        int keyHash = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
        String ownValue = this.value;
        if (ownValue != null) {
            i = ownValue.hashCode();
        }
        return keyHash + i;
    }

    /**
     * True when there are no children, whatever the value holds.
     */
    public final boolean isEmpty() {
        return this.elements.isEmpty();
    }

    @Override
    public final Iterator<OtmlDataSource> iterator() {
        return this.elements.iterator();
    }

    public final void addElement(OtmlDataSource oDS) {
        this.elements.add(oDS);
    }

    @Override
    public final void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {
        this.key = (String) objectInput.readObject();
        this.value = (String) objectInput.readObject();
        int readInt = objectInput.readInt();
        this.elements = new ArrayList(readInt);
        for (int i = 0; i < readInt; i++) {
            OtmlDataSource oDS = new OtmlDataSource();
            oDS.readExternal(objectInput);
            this.elements.add(oDS);
        }
    }

    /**
     * Accepts positions from 0 up to size inclusive, and a position equal to size appends. A
     * larger position returns false and changes nothing; a negative one reaches List.add and
     * throws IndexOutOfBoundsException.
     */
    public final boolean insertElement(int i, OtmlDataSource oDS) {
        if (this.elements.size() < i) {
            return false;
        }
        this.elements.add(i, oDS);
        return true;
    }

    /**
     * Skips the first segment, treating it as this node's own key. It then walks the rest with
     * create true, so missing nodes are built, and gives AddDataSourceOperation the list, the
     * index and a source name that is never null.
     */
    public final void assignListAtPath(ArrayList arrayList, PropertyPath propertyPath, int i, String str) {
        PathCursor pathCursor = propertyPath.cursor();
        pathCursor.next();
        AddDataSourceOperation addDataSourceOperation = new AddDataSourceOperation();
        addDataSourceOperation.sources = arrayList;
        addDataSourceOperation.index = i;
        if (str == null) {
            str = "";
        }
        addDataSourceOperation.sourceName = str;
        traverse(pathCursor, addDataSourceOperation, null, null, true);
    }

    @Override
    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        Bundle[] bundles = new Bundle[this.elements.size()];
        Iterator it = this.elements.iterator();
        int i = 0;
        while (it.hasNext()) {
            bundles[i] = ((OtmlDataSource) it.next()).toBundle();
            i++;
        }
        bundle.putParcelableArray("e", bundles);
        bundle.putString("k", this.key);
        bundle.putString("v", this.value);
        return bundle;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(256);
        sb.append("DataSource [");
        if (StringUtils.isNotEmpty(this.key)) {
            sb.append(" key=" + this.key);
        }
        if (StringUtils.isNotEmpty(this.value)) {
            // Values of 512 characters or more are shown only by their length; a 600-character
            // value prints as value=[a big value with size: 600].
            if (this.value.length() >= 512) {
                sb.append(" value=[a big value with size: " + this.value.length() + "]");
            } else {
                sb.append(" value=" + this.value);
            }
        }
        if (this.elements.size() > 0) {
            sb.append(" childCount=" + this.elements.size());
        }
        return sb.append("]").toString();
    }

    /**
     * Consumes one segment per call and recurses toward the node where the path ends, passing
     * itself as the parent. When the segments run out, the operation receives the parent, the
     * parent's child iterator (set only under a [] step) and this node. A plain segment matches
     * the first child with that key, and a bracketed index picks the child at that position. With
     * create true, a missing keyed child is appended. Returns false when a step at this level
     * finds no match and create is false.
     */
    public final boolean traverse(PathCursor pathCursor, DataSourceOperation dataSourceOperation, OtmlDataSource oDS, Iterator<OtmlDataSource> it, boolean create) {
        OtmlDataSource otmlDataSource = null;
        String next = pathCursor.next();
        if (next == null) {
            dataSourceOperation.apply(oDS, it, this);
            return true;
        } else if (next.startsWith("[") && next.endsWith("]")) {
            boolean created = false;
            if (!PropertyPath.isListNode(next)) {
                // "[]" without an index: apply the rest of the path to every child
                Iterator<OtmlDataSource> childIterator = this.elements.iterator();
                boolean matched = true;
                while (childIterator.hasNext()) {
                    OtmlDataSource child = childIterator.next();
                    // Each child gets its own cursor at the same position, because traversing one
                    // child advances a cursor and would leave the next child on the wrong segment.
                    PathCursor childCursor = new PathCursor();
                    childCursor.p = pathCursor.p;
                    childCursor.i = pathCursor.i;
                    matched |= child.traverse(childCursor, dataSourceOperation, this, childIterator, create);
                }
                return matched;
            }
            int index = PropertyPath.parseListIndex(next);
            // Any index outside the child list, negative ones included, counts as missing.
            OtmlDataSource existing = (index < 0 || index >= this.elements.size()) ? null : (OtmlDataSource) this.elements.get(index);
            if (existing != null) {
                existing.traverse(pathCursor, dataSourceOperation, this, null, create);
                return true;
            }
            if (create) {
                int size = this.elements.size();
                // Example: with 2 children and index 4, nodes are added at positions 2, 3 and 4,
                // and the last one added (at 4) receives the rest of the path.
                while (size <= index) {
                    otmlDataSource = new OtmlDataSource("");
                    this.elements.add(otmlDataSource);
                    size++;
                }
                otmlDataSource.traverse(pathCursor, dataSourceOperation, this, null, create);
                created = true;
            }
            return created;
        } else {
            // Plain segment: match by key among the direct children only.
            OtmlDataSource findChild = findChild(next);
            if (findChild != null) {
                findChild.traverse(pathCursor, dataSourceOperation, this, null, create);
                return true;
            } else if (create) {
                otmlDataSource = new OtmlDataSource(next);
                addElement(otmlDataSource);
                otmlDataSource.traverse(pathCursor, dataSourceOperation, this, null, create);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Unlike findAllByPath, the first segment must equal this node's own key, otherwise nothing is
     * visited. Missing nodes are not created.
     */
    public final void traverseMatching(PropertyPath propertyPath, DataSourceOperation dataSourceOperation) {
        PathCursor pathCursor = propertyPath.cursor();
        if (pathCursor.next().equals(this.key)) {
            traverse(pathCursor, dataSourceOperation, null, null, false);
        }
    }

    @Override
    public final void writeExternal(ObjectOutput objectOutput) throws IOException {
        objectOutput.writeObject(this.key);
        objectOutput.writeObject(this.value);
        objectOutput.writeInt(this.elements.size());
        for (OtmlDataSource add : this.elements) {
            add.writeExternal(objectOutput);
        }
    }

    /**
     * Walks the remaining segments, reusing an existing child for each one or appending a new one,
     * so the whole path exists afterward; it returns when the cursor has no segment left. For an
     * index segment, positions missing up to the index are filled with empty-keyed nodes, and the
     * walk continues at that index.
     */
    public final void ensurePath(PathCursor pathCursor) {
        String next = pathCursor.next();
        if (next == null) {
            return;
        }
        OtmlDataSource otmlDataSource = null;
        if (PropertyPath.isListNode(next)) {
            int index = PropertyPath.parseListIndex(next);
            OtmlDataSource existing = (index < 0 || index >= this.elements.size()) ? null : (OtmlDataSource) this.elements.get(index);
            if (existing == null) {
                for (int size = this.elements.size(); size <= index; size++) {
                    existing = new OtmlDataSource("");
                    this.elements.add(existing);
                }
                otmlDataSource = existing;
            } else {
                otmlDataSource = existing;
            }
        } else {
            otmlDataSource = findChild(next);
        }
        if (otmlDataSource == null) {
            otmlDataSource = new OtmlDataSource(next);
            this.elements.add(otmlDataSource);
        }
        otmlDataSource.ensurePath(pathCursor);
    }

    /**
     * Matches the first segment against this node's children rather than its own key, creates no
     * nodes, and returns every node the path reaches; with [] segments there may be several.
     */
    public final List<OtmlDataSource> findAllByPath(PropertyPath propertyPath) {
        CollectDataSourceOperation collectDataSourceOperation = new CollectDataSourceOperation();
        traverse(propertyPath.cursor(), collectDataSourceOperation, null, null, false);
        return collectDataSourceOperation.dataSources;
    }
}
