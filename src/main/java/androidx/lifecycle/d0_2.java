package androidx.lifecycle;

import android.view.View;

import com.lorrinor.otml.OtmlInflater;
import com.lorrinor.otml.component.OtmlComponent3;
import com.lorrinor.otml.component.RefreshableContainerComponent;
import com.lorrinor.otml.core.OtmlDataSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import app.map.DataSourceOperation;

/**
 * Stream helpers, and an object that serves as the "replace" content strategy of a refreshable
 * container, as a data-source operation that changes nothing (a plain lookup), and as the mapping
 * from a stored resource file name to its key (the ".r.sav" suffix removed).
 */
public final class d0_2 implements DataSourceOperation, Function<String, String> {

    private static final String RESOURCE_SUFFIX = ".r.sav";

    @Override
    public void apply(OtmlDataSource parent, Iterator<OtmlDataSource> it, OtmlDataSource subject) {
        // a lookup: the traversal itself is the answer
    }

    @Override
    public String apply(String fileName) {
        // "logo.r.sav" becomes "logo"; names without the suffix, such as "logo.sav", are returned
        // unchanged.
        return fileName.endsWith(RESOURCE_SUFFIX)
                ? fileName.substring(0, fileName.length() - RESOURCE_SUFFIX.length())
                : fileName;
    }

    /** Reads the stream to its end. */
    public static byte[] e(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies in 8 KB chunks and never closes the stream, so the caller owns closing it.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Closes quietly; null is allowed. */
    public static void a(Closeable closeable) {
        // Close failures are swallowed, so use this only where a failed close doesn't matter.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The objects of the array, in order; null gives null. */
    public static List<JSONObject> l(JSONArray array) throws JSONException {
        // A null array gives null, while an empty array gives an empty list.
        if (array == null) {
            return null;
        }
        List<JSONObject> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws for an element that is not an object, so one bad element fails
            // the whole call.
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    /**
     * Replaces the container's content with the fetched components: the old children (hidden while
     * the request ran), the progress and error views go, the new ones are inflated in order.
     */
    public static void f(RefreshableContainerComponent container, List<OtmlComponent3> children) {
        RefreshableContainerComponent.DynamicLinearContainerView view =
                (RefreshableContainerComponent.DynamicLinearContainerView) container.getView();
        // The progress and error views go before the children, so nothing from the request state
        // stays on screen.
        view.removeProgress();
        view.removeError();
        view.removeAllViews();
        List<OtmlComponent3> components = container.getComponents();
        // The container's own list is cleared in place, so its components match the rebuilt view.
        components.clear();
        for (OtmlComponent3 child : children) {
            components.add(child);
            View childView = child.inflate(OtmlInflater.Mode.NORMAL, null, view, container);
            // A child with no view stays in the component list but adds nothing to the layout.
            if (childView != null) {
                view.addView(childView);
            }
        }
    }
}
