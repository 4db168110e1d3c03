/*
 * Immutable pair of an id and a URL, either of which may be null, that compares and hashes by both
 * values so it can serve as a map key or set element.
 */
package com.lorrinor.otml;

public final class Endpoint {
	public final String id, url;

	public Endpoint(String id, String url) {
		this.id = id;
		this.url = url;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;

		Endpoint other = (Endpoint)obj;

		if (id == null) {
			if (other.id != null) return false;
		} else if (!id.equals(other.id)) return false;

		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;

		// Null fields hash as 0, which matches equals treating two nulls as equal.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "OtmlEndPoint [id=" + id + ", url=" + url + "]";
	}
}
