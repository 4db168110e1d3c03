/*
 * Creates one static BeanRegistry at class load, shared by every reader of state.
 */
package app.map;

import androidx.appcompat.app.BeanRegistry;

import java.util.HashMap;

public final class SharedStateHolder {
    public static final BeanRegistry state;

    static {
        BeanRegistry holder = new BeanRegistry();
        holder.b = new HashMap();
        state = holder;
    }
}
