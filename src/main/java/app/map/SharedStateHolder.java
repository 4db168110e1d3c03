package app.map;

import androidx.appcompat.app.c1_2;

import java.util.HashMap;

/**
 * Process wide holder created with an empty map.
 */
public final class SharedStateHolder {
    public static final c1_2 state;

    static {
        c1_2 holder = new c1_2();
        holder.b = new HashMap();
        state = holder;
    }
}
