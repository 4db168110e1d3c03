package androidx.appcompat.app;

import java.util.HashMap;

/**
 * Process-wide shared state: b maps a bean name to its OtmlBeanManager.Bean, read through
 * "$otml_bean_name.key" parameters and emptied when the app restarts.
 */
public final class BeanRegistry {
    /**
     * A raw type, so nothing checks what is put in the map.
     */
    public HashMap b;
}
