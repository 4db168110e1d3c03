/*
 * When activated, runs the target's "did_open" trigger with the target's own inflater.
 */
package com.lorrinor.otml.component;

public final class OpenTriggerListener extends Activatable {

    public final OpenTriggerTarget trigger;

    public OpenTriggerListener(OpenTriggerTarget target) {
        this.trigger = target;
    }

    @Override
    public final void activate() {
	this.trigger.executeTrigger(this.trigger.getInflater(), "did_open");
    }

}
