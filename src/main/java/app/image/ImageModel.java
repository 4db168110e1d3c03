package app.image;

/**
 * Base for image requests; the target size and mode flags together decide equality and the hash,
 * so requests that differ only in other fields are treated as the same.
 */
abstract public class ImageModel {


	public int expectedWidth;
	public int expectedHeight;
	public int mode;


	/**
	 * Test if flag exists in modes.
	 * 
	 * @param modes
	 *            Modes which tests against.
	 * @param test
	 *            Flag which tests for.
	 * @return true if flag exists in modes, false otherwise
	 */
	public static boolean hasFlag(int modes, int test) {
		// Uses > 0, so a test value holding the sign bit (0x80000000) is never reported as
		// present.
		return (modes & test) > 0;
	}
	

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (!(obj instanceof ImageModel)) return false;

		ImageModel other = (ImageModel) obj;

		if (this.expectedHeight != other.expectedHeight)
			return false;

		if (this.expectedWidth != other.expectedWidth)
			return false;
		
		if (this.mode != other.mode)
			return false;
		
		return true;
	}
	
	@Override
	public int hashCode() {
		
		int result = 1;
		// Field order here must match equals; changing fields means updating both.
		result = 31 * result + expectedHeight;
		result = 31 * result + expectedWidth;
		result = 31 * result + mode;
		
		return result;
	}
	
	@Override
	public String toString() {
		return "ImageModel "
			+ "[expectedWidth=" + expectedWidth
			+ ", expectedHeight=" + expectedHeight
			+ ", mode=" + mode
			+"]";
	}


}
