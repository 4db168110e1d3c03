/*
 * Orders locations newest first when their accuracies differ by less than 10 meters, and otherwise
 * most accurate first; for example, accuracies 5 and 12 sort by time, while 5 and 20 put 5 first.
 */
package com.lorrinor.otml;

import android.location.Location;

import java.util.Comparator;

public final class PostInflateListener implements Comparator<Location> {
	public PostInflateListener() {
	}

	@Override
	public int compare(Location l1, Location l2) {
		float l_accIncreaseValue = Math.abs(l2.getAccuracy() - l1.getAccuracy());

		if (l_accIncreaseValue < 10.0f) {
			if (l2.getTime() < l1.getTime()) {
				return -1;
			} else if (l2.getTime() == l1.getTime()) {
				return 0;
			}

			return 1;
		}

		return Float.compare(l1.getAccuracy(), l2.getAccuracy());
	}
}
