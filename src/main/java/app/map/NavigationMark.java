/*
 * Adds an event id, an activity id and a transition to the parent's id, and round-trips through a
 * Bundle under the keys aid, eid and tid, with the transition stored by name. The constructors
 * preset different fields: the no-argument one creates a random activity id, and the Bundle one
 * sets a default transition before reading.
 */
package app.map;

import android.os.Bundle;

import com.lorrinor.mp.android.util.IndentingWriter;
import com.lorrinor.otml.core.TransitionAnimations;

import java.util.UUID;

/**
 * Extends {@code IdMark} with the data needed to describe a single navigation
 * event: the event id, the activity id and the transition animation.
 */
public class NavigationMark extends IdMark {

  public String eventId;
  public TransitionAnimations.Animation transition;
  public String activityId;

  public NavigationMark() {
    super();
    transition = TransitionAnimations.Animation.nd;
    activityId = "activity_id_" + UUID.randomUUID().toString();
  }

  public NavigationMark(String id) {
    super(id);
    transition = TransitionAnimations.Animation.nd;
  }

  public NavigationMark(Bundle bundle) {
    transition = TransitionAnimations.Animation.nd;
    readFrom(bundle);
  }

  public NavigationMark(int unused) {
  }

  @Override
  public final void readFrom(Bundle bundle) {
    super.readFrom(bundle);
    activityId = bundle.getString("aid");
    eventId = bundle.getString("eid");
    // valueOf throws if tid is missing or does not name a constant.
    transition = TransitionAnimations.Animation.valueOf(bundle.getString("tid"));
  }

  @Override
  public final void report(IndentingWriter out) {
    out.println(toString());
  }

  @Override
  public final Bundle toBundle() {
    Bundle bundle = super.toBundle();
    bundle.putString("aid", activityId);
    bundle.putString("eid", eventId);
    // transition must be non-null here; it is stored by name so that readFrom can map it back with
    // valueOf.
    bundle.putString("tid", transition.name());
    return bundle;
  }

  @Override
  public final String toString() {
    return String.format("NavMark:%s/%s/%s", markId, eventId, activityId);
  }

}
