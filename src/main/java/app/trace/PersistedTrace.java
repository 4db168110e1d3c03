/*
 * Pairs a store file name with serialized trace bytes; toString decodes the bytes with the
 * platform default charset.
 */
package app.trace;

public final class PersistedTrace {

	public final String file;
	public final byte[] trace;

	public PersistedTrace(String file, byte[] byteArray) {
		this.file = file;
		this.trace = byteArray;
	}

	@Override
	public String toString() {
		return "PersistedTrace[file="
			   + this.file
			   + ", trace="
			   + new String(trace)
			   + "]";
	}

}
