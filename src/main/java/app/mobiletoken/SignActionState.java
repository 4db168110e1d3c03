/*
 * Tracks the current sign session and which of its two values has been handed out.
 */
package app.mobiletoken;

public final class SignActionState {
	public SignSession session;
	public boolean otpRequested;
	public boolean datiopRequested;
}
