package com.lorrinor.otml.core;

import java.util.HashMap;

/**
 * String-to-string map; serialVersionUID stays fixed so stored instances keep deserializing.
 */
public final class OtmlBeanManager$Bean extends HashMap<String, String> {
    private static final long serialVersionUID = 1;
}
