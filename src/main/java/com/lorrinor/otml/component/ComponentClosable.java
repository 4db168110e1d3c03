/*
 * Closable that answers close by firing the component's did_close trigger.
 */
package com.lorrinor.otml.component;

public final class ComponentClosable
        extends Closable {
    public final OpenTriggerTarget component;

    public ComponentClosable(final OpenTriggerTarget component) {
        this.component = component;
    }


    @Override
    public final void close() {
        component.executeTrigger(component.getInflater(), "did_close");
    }
}
