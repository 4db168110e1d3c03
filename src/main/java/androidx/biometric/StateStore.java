package androidx.biometric;

/**
 * Process-wide holder of the customer-session state that StateParamResolver consults.
 */
public final class StateStore {
	private static StateStore instance;

	/**
	 * Built lazily once; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized StateStore getInstance() {
		if (instance == null) {
			instance = new StateStore();
		}
		return instance;
	}
}
