/*
 * Forwards every manifest update callback to the splash activity it was built with, so the
 * activity gets resource updates, download lists, update availability, completion and errors
 * through this one adapter. Each override makes a single call to the matching activity method and
 * adds no state or logic of its own. The activity reference is fixed at construction, so one
 * listener serves exactly one activity.
 */
package com.lorrinor.otml;

import java.util.AbstractList;

import manifest.ResourceDescriptor;
import manifest.ManifestUpdateListener;

public final class OtmlSplashUpdateListener extends ManifestUpdateListener {

	// ###########################################################
	// Fields
	// ###########################################################

	public final OtmlSplashActivity activity;

	// ###########################################################
	// Constructors
	// ###########################################################

	public OtmlSplashUpdateListener( final OtmlSplashActivity activity ) {

		super( true );

		this.activity = activity;

	}

	// ###########################################################
	// Methods
	// ###########################################################

	@Override
	public final void onResourceUpdate( final String type, final ResourceDescriptor resourceDescriptor ) {

		this.activity.onResourceUpdate( type, resourceDescriptor );

	} // onResourceUpdate

	@Override
	public final void onNoUpdate() {

		// The listener-side onNoUpdate maps to the activity's onNoUpdateAvailable_; the activity
		// methods that receive these events all end in an underscore, apart from onResourceUpdate.
		this.activity.onNoUpdateAvailable_();

	} // onNoUpdateAvailable

	@Override
	public final void onResourcesDownload( final AbstractList resourcesDownload ) {

		this.activity.onResourcesDownload_( resourcesDownload );

	} // onResourcesDownload

	@Override
	public final void onUpdateAvailable() {

		this.activity.onUpdateAvailable_();

	} // onUpdateAvailable

	@Override
	public final void onComplete() {

		this.activity.onUpdateComplete_();

	} // onUpdateComplete

	@Override
	public final void onError( final Exception exception ) {

		this.activity.onUpdateError_( exception );

	} // onUpdateError

	// ###########################################################

}
