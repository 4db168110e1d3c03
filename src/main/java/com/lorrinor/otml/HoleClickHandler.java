/*
 * Handles clicks on the views of a HolesLayout and keeps the layout's current view, hole, open
 * hole and descriptor in step with what is shown. A click on the view that is already current
 * toggles its fumetti views in and out of the layout and enables or disables the hole to match. A
 * click on any other view makes it current and shows only that view's fumetti, and in both cases a
 * set marker is told through onHolesReady.
 */
package com.lorrinor.otml;

import android.view.View;

/**
 * Click handler for one tutorial hole. Attach it only to TutorialActivity.CustomView instances,
 * because a click on a new view casts v to that type.
 */
public final class HoleClickHandler implements View.OnClickListener {
	public final TutorialActivity.HolesLayout holesLayout;
	public final OtmlMarker marker;
	public final Hole hole, openHole;
	public final TutorialDescriptor descriptor;

	public HoleClickHandler(TutorialActivity.HolesLayout parent,
	                 Hole hole, Hole openHole, OtmlMarker marker,
	                 TutorialDescriptor descriptor) {
		this.holesLayout = parent;
		this.marker = marker;
		this.hole = hole;
		this.openHole = openHole;
		this.descriptor = descriptor;
	}

	@Override
	public void onClick(View v) {
		TutorialActivity.HolesLayout o = holesLayout;

		// The toggle branch runs only when a current view exists and is the same view that was
		// clicked.
		if (TutorialActivity.HolesLayout.getCurrentCustomViewOf(o) != null && v instanceof TutorialActivity.CustomView && TutorialActivity.HolesLayout.getCurrentCustomViewOf(o).equals(v)) {
			TutorialActivity.CustomView pippo = (TutorialActivity.CustomView)v;

			// If the fumetti are on screen, the code restores the background, removes them,
			// disables the hole and calls onHolesReady with nulls; otherwise it does the reverse
			// and passes the view and layout.
			if (TutorialActivity.CustomView.readAreFumettiOnScreen(TutorialActivity.HolesLayout.getCurrentCustomViewOf(o))) {
				o.setBackgroundCustomView_(pippo);

				for (int l_o = 0; l_o < pippo.getFumettiViewList().size(); l_o++)
					o.removeView(pippo.getFumettiViewList().get(l_o));

				TutorialActivity.HolesLayout.getCurrentHoleOf(o).enabled = false;
				if (marker != null) (marker).onHolesReady(null, null, null);
			} else {
				pippo.setBackgroundResource(0);

				for (int pippo_1 = 0; pippo_1 < pippo.getFumettiViewList().size(); pippo_1++)
					o.addView(pippo.getFumettiViewList().get(pippo_1));

				TutorialActivity.HolesLayout.getCurrentHoleOf(o).enabled = true;
				if (marker != null) {
					TutorialActivity.CustomView pippo_2 = TutorialActivity.HolesLayout.getCurrentCustomViewOf(o);
					marker.onHolesReady(pippo_2, v, o);
				}
			}

			// Neither branch above changes the flag, so this flips it to match what was just done.
			TutorialActivity.CustomView.writeAreFumettiOnScreen(TutorialActivity.HolesLayout.getCurrentCustomViewOf(o),
					!TutorialActivity.CustomView.readAreFumettiOnScreen(TutorialActivity.HolesLayout.getCurrentCustomViewOf(o)));
			o.invalidate();
			o.changeColorCerchietto(false, TutorialActivity.HolesLayout.getCurrentHoleOf(o), marker, TutorialActivity.HolesLayout.getCurrentCustomViewOf(o));
		} else {
			// The previous current view, if any, is marked as not showing its fumetti and its hole
			// is disabled before it is replaced.
			if (TutorialActivity.HolesLayout.getCurrentCustomViewOf(o) != null) {
				TutorialActivity.CustomView.writeAreFumettiOnScreen(TutorialActivity.HolesLayout.getCurrentCustomViewOf(o), false);
				(TutorialActivity.HolesLayout.getCurrentHoleOf(o)).enabled = false;
			}

			TutorialActivity.HolesLayout.setCurrentCustomViewOf(o, (TutorialActivity.CustomView)v);
			TutorialActivity.HolesLayout.setCurrentHoleOf(o, hole);
			TutorialActivity.HolesLayout.setCurrentHoleOpenOf(o, openHole);
			TutorialActivity.HolesLayout.setCurrentTutorialDescriptorOf(o, descriptor);
			(TutorialActivity.HolesLayout.getCurrentHoleOf(o)).enabled = true;

			int po;
			TutorialActivity.CustomView pippo;

			// Every view in customViewList, the new current one included, gets its background back
			// and loses its fumetti before the current view's fumetti are added again below.
			for (po = 0; po < o.customViewList.size(); po++) {
				pippo = o.customViewList.get(po);
				o.setBackgroundCustomView_(pippo);

				for (int pluto = 0; pluto < pippo.getFumettiViewList().size(); pluto++)
					o.removeView(pippo.getFumettiViewList().get(pluto));
			}

			// The background is cleared inside this loop, so a current view with no fumetti views
			// keeps its background.
			for (po = 0; po < TutorialActivity.HolesLayout.getCurrentCustomViewOf(o).getFumettiViewList().size(); po++) {
				TutorialActivity.HolesLayout.getCurrentCustomViewOf(o).setBackgroundResource(0);
				o.addView(TutorialActivity.HolesLayout.getCurrentCustomViewOf(o).getFumettiViewList().get(po));
			}

			if (marker != null) {
				pippo = TutorialActivity.HolesLayout.getCurrentCustomViewOf(o);

				marker.onHolesReady(pippo, v, o);
				// On this path the recolor happens only when a marker is set, unlike the toggle
				// branch.
				o.changeColorCerchietto(false, TutorialActivity.HolesLayout.getCurrentHoleOf(o), marker, TutorialActivity.HolesLayout.getCurrentCustomViewOf(o));
			}

			TutorialActivity.CustomView.writeAreFumettiOnScreen(TutorialActivity.HolesLayout.getCurrentCustomViewOf(o), true);
			o.invalidate();
		}
	}
}
