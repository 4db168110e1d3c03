package com.lorrinor.mp.android.resourceDownloader;

import com.lorrinor.otml.resourcedownloader.OTMLResourceIdentifier;

/**
 * Interface represents a object that can be notified at the end of the download operation. If the
 * download is successful, then {@code onSuccess} is called. If there is an error or an exception
 * during the download, the {@code onFailure} is called.
 */
public interface ResourceCallback<T> {

    /**
     * Callback method that is called when the download is finished.
     * @param resourceIdentifier            The identifier of the resource being downloaded.
     * @param resourceObject                The resource object.
     */
    void onSuccess (OTMLResourceIdentifier resourceIdentifier, T resourceObject);

    /**
     * Callback method that is called when the download failed.
     * @param resourceIdentifier            The identifier of the resource being downloaded.
     * @param error                         The exception that occurred.
     */
    void onFailure (OTMLResourceIdentifier resourceIdentifier, Exception error);

}
