package geometry;

import com.lorrinor.otml.component.Dismissable;
import com.lorrinor.otml.component.OpenTriggerTarget;

/**
 * Selects the choice with a given value in a selector, once its view is ready.
 */
public final class PolygonManager implements Dismissable {

    public final OpenTriggerTarget owner;
    public final String value;

    public PolygonManager(OpenTriggerTarget owner, String value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void close() {
        owner.selectValue(value);
    }
}
