package com.lorrinor.mp.android.resourceDownloader;

import com.lorrinor.otml.resourcedownloader.OTMLResourceIdentifier;

/**
 * This class represents a request to retrieve a resource: the identifier of the resource and the
 * priority of the request.
 */
public final class ResourceRequest {

    /**
     * The priority of this resource request. The priority is used when the multiple requests are
     * waiting to be processed.
     */
    public int priority;
	/**
	 * The identifier is the key shared with the downloader's maps, so it should implement equals
	 * and hashCode.
	 */
	public OTMLResourceIdentifier identifier;

    @Override
    public String toString () {

        StringBuilder builder = new StringBuilder();
        builder.append("ResourceRequest [id=");
        builder.append(identifier);
        builder.append(", priority=");
        builder.append(priority);
        builder.append("]");
        return builder.toString();

    }

}
