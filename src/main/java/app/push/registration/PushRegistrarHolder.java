/*
 * Holds one shared push registration listener, created when the class loads.
 */
package app.push.registration;

import app.compat.PushRegistrationListener;

public final class PushRegistrarHolder {

    public static final PushRegistrationListener registrar = new PushRegistrationListener();
}
