package com.lorrinor.otml.core;

import java.util.HashMap;

/**
 * Named beans shared by the screens; each bean is read through "$otml_bean_name.key".
 */
public final class OtmlBeanManager {

    /**
     * String-to-string map; serialVersionUID stays fixed so stored instances keep deserializing.
     */
    public static final class Bean extends HashMap<String, String> {
        private static final long serialVersionUID = 1;
    }
}
