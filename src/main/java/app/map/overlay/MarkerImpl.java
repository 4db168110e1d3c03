/*
 * Wraps a MarkerRecord that holds either a live map Marker or pending MarkerOptions, plus the map
 * and journal needed to create it. Each setter writes to the marker when it exists and otherwise
 * to the options, so the values apply on creation. Position is cached lazily and cleared by the
 * drag and scheduler code. Equality and hashing delegate to holder, which lets instances serve as
 * keys in the scheduler's task map.
 */
package app.map.overlay;

import mapapi.ExtendedMarker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lorrinor.otml.component.DataSourceRef;

import markers.MarkerRecord;

import java.util.HashMap;

public final class MarkerImpl implements ExtendedMarker
{
    public MarkerRecord holder;
    public JournalStore manager;
    public DataSourceRef component;
    public LatLng position;
    public boolean visibleFlag;

    @Override
    public final void setComponent(final DataSourceRef component) {
        this.component = component;
    }

    @Override
    public final Object getComponent() {
        return this.component;
    }

    @Override
    public final void setIcon(final BitmapDescriptor bitmapDescriptor) {
        final MarkerRecord holder = this.holder;
        final Marker marker = holder.marker;
        if (marker != null) {
            marker.setIcon(bitmapDescriptor);
            return;
        }
        holder.options.icon(bitmapDescriptor);
    }

    // Visible only when both flags are set; the map marker is created on the first show.
    public final void updateVisibility(final boolean b) {
        if (this.visibleFlag && b) {
            final MarkerRecord holder = this.holder;
            final Marker marker = holder.marker;
            if (marker != null) {
                marker.setVisible(true);
            }
            else {
                // Until the marker exists, hiding does nothing, since the branch below only acts
                // on a live marker.
                holder.options.visible(true);
                if (holder.marker == null) {
                    final GoogleMap map = holder.map;
                    final MarkerOptions options = holder.options;
                    final JournalStore journal = holder.journal;
                    holder.marker = map.addMarker(options);
                    if (journal != null) {
                        ((HashMap)journal.journalName).put(holder.marker, holder);
                    }
                    // Once the marker exists, every later setter takes the marker branch, so the
                    // creation inputs are dropped.
                    holder.map = null;
                    holder.options = null;
                    holder.journal = null;
                }
            }
            return;
        }
        final MarkerRecord holder2 = this.holder;
        final Marker marker2 = holder2.marker;
        if (marker2 != null) {
            marker2.setVisible(false);
        }
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MarkerImpl)) {
            return false;
        }
        final MarkerImpl other = (MarkerImpl) o;
        return this.holder.equals(other.holder);
    }

    @Override
    public final LatLng getPosition() {
        // Only a null cache triggers a read; for example, after a drag clears it, the next call
        // reads the marker's current position.
        if (this.position == null) {
            final MarkerRecord holder = this.holder;
            final Marker marker = holder.marker;
            this.position = ((marker != null) ? marker.getPosition() : holder.options.getPosition());
        }
        return this.position;
    }

    @Override
    public final int hashCode() {
        return this.holder.hashCode();
    }

    @Override
    public final String toString() {
        return this.holder.toString();
    }
}
