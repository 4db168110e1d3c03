package fetch;

import app.image.ImageModel;

/**
 * One image to load: its uri or url (path), the target size (-1 keeps the original side) and the
 * ImageModel mode flags. Equal requests share a task and a cache entry.
 */
public final class ImageRequest extends ImageModel {

	public String path;
	public int width;
	public int height;

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof ImageRequest)) return false;
		ImageRequest other = (ImageRequest) obj;
		return width == other.width && height == other.height && mode == other.mode
				&& (path == null ? other.path == null : path.equals(other.path));
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + width;
		result = 31 * result + height;
		result = 31 * result + (path == null ? 0 : path.hashCode());
		return result;
	}

	/** Also the disk cache key, so it names every field equals compares. */
	@Override
	public String toString() {
		return "ImageRequest [path=" + path + ", width=" + width + ", height=" + height + ", mode=" + mode + "]";
	}

}
