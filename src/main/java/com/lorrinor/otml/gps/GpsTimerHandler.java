/*
 * Dispatches main-looper messages by kind: kind 0 runs a GpsService timeout countdown through its
 * start, stop, pause and resume codes, and any other kind lets message 1 call an
 * IntentBroadcaster's flushPending.
 */
package com.lorrinor.otml.gps;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import broadcast.IntentBroadcaster;

/**
 * Handler shared by the GPS timeout countdown (kind 0) and the intent
 * broadcaster (any other kind).
 */
public final class GpsTimerHandler extends Handler {
	public final int kind;
	public final Object owner;

	public GpsTimerHandler(final Object whichOwner, final Looper looper, final int whichKind) {
		super(looper);
		kind = whichKind;
		owner = whichOwner;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (kind) {
		case 0: {
			final GpsService gpsS = (GpsService) owner;
			// Resume is checked before the remaining-time test because a killing pause sets that
			// time to -1, which would otherwise block the restart.
			if (msg.what == 99996)
				GpsService.resumeTimeThread(gpsS);

			else if (gpsS.getTimeOutThread(gpsS) > 0) {

				if (msg.what == 99999)
					gpsS.tickTimeThread(gpsS);

				else if (msg.what == 99998)
					gpsS.stopTimeThread(gpsS);

				else if (msg.what == 99997)
					gpsS.pauseTimeThread(gpsS);

			} else if (msg.what == 99996)
				gpsS.resumeTimeThread(gpsS);
		}
			break;

		default:
			if (msg.what != 1)
				super.handleMessage(msg);
			else
				((IntentBroadcaster) owner).flushPending();
			break;

		}
	}
}
