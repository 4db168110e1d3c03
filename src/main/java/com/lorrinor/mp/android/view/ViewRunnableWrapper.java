package com.lorrinor.mp.android.view;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.WorkerParameters;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import b1.k_2;
import b1.l_2;
import b1.o_2;
import b1.x_2;

import c1.u_2;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.lorrinor.otml.component.MapComponent;

import g1.d_2;
import j1.n_2;
import l1.g_2;
import o3.b_2;

import java.util.Collections;

/**
 * 视图可执行的封装器
 */
public final class ViewRunnableWrapper implements Runnable {
    /**
     * Selects what run does and how target is cast: 0 a HorizontalScrollViewImproved, 1 a
     * MapComponent, 2 a Runnable, anything else a ConstraintTrackingWorker. A mismatched target
     * throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public ViewRunnableWrapper(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                HorizontalScrollViewImproved v = (HorizontalScrollViewImproved) target;
                int position = v.getScrollY();
                // The scroll counts as ended only when the position is unchanged since the last
                // check and a fling is flagged. Otherwise the position is recorded and polled
                // again after 200 ms.
                if (HorizontalScrollViewImproved.getPreviousPosition(v) - position == 0 && HorizontalScrollViewImproved.isFling(v)) {
                    //previous position is same as current : position has not changed
                    //it means scroll has completed
                    HorizontalScrollViewImproved.finishFling(v);
                } else {
                    HorizontalScrollViewImproved.setPreviousPosition(v, v.getScrollY());
                    //check again after 200ms
                    v.postDelayed(HorizontalScrollViewImproved.getScrollChecker(v), 200);
                }
            }
                break;
            case 1: {
                MapComponent v = (MapComponent) target;
                // A center needs both coordinates. A center alone keeps the current zoom, and a
                // zoom alone keeps the current center. The pending values are cleared once
                // applied, so a later run does not replay them.
                if (v.centerLatitude != null && v.centerLongitude != null) {
                    LatLng latlng = new LatLng(v.centerLatitude, v.centerLongitude);
                    if (v.zoomLevel != null) {
                        v.mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, v.zoomLevel));
                        v.centerLatitude = null;
                        v.centerLongitude = null;
                        v.zoomLevel = null;
                    } else {
                        v.mapView.animateCamera(CameraUpdateFactory.newLatLng(latlng));
                        v.centerLatitude = null;
                        v.centerLongitude = null;
                    }
                } else if (v.zoomLevel != null) {
                    v.mapView.animateCamera(CameraUpdateFactory.zoomTo(v.zoomLevel));
                    v.zoomLevel = null;
                }
            }
                break;
            case 2: {
                Runnable v = (Runnable) target;
                // Runs on the calling thread.
                v.run();
            }
                break;
            default: {
                ConstraintTrackingWorker worker = (ConstraintTrackingWorker) target;
                String className = worker.c.b.c("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
                // An empty class name, a null result from x_2.a and a missing work spec all end by
                // passing a k_2 to worker.j.i and returning.
                if (TextUtils.isEmpty(className)) {
                    o_2 logger = o_2.c();
                    int tag = ConstraintTrackingWorker.l;
                    logger.b();
                    worker.j.i(new k_2());
                    return;
                }
                x_2 factory = worker.c.d;
                Context context = worker.b;
                WorkerParameters params = worker.g;
                factory.getClass();
                // The created instance is stored in worker.k before the null check.
                if ((worker.k = x_2.a(context, className, params)) == null) {
                    o_2 logger = o_2.c();
                    int tag = ConstraintTrackingWorker.l;
                    logger.a();
                    worker.j.i(new k_2());
                    return;
                }
                // Check whether the work spec was persisted
                n_2 workSpec = u_2.d(worker.b).c.n().j(worker.c.a.toString());
                if (workSpec == null) {
                    worker.j.i(new k_2());
                    return;
                }
                Context appContext = worker.b;
                d_2 tracker = new d_2(appContext, u_2.d(appContext).d, worker);
                tracker.c(Collections.singletonList(workSpec));
                // Only this branch passes an l_2 among the early exits.
                if (!tracker.a(worker.c.a.toString())) {
                    o_2 logger = o_2.c();
                    int tag = ConstraintTrackingWorker.l;
                    logger.a();
                    worker.j.i(new l_2());
                    return;
                }
                o_2 logger = o_2.c();
                int tag = ConstraintTrackingWorker.l;
                logger.a();
                try {
                    g_2 future = worker.k.e();
                    future.a(new b_2(worker, future), worker.c.c);
                } catch (Throwable e) {
                    o_2 errorLogger = o_2.c();
                    int errorTag = ConstraintTrackingWorker.l;
                    errorLogger.a(e);
                    final Object lock = worker.h;
                    // Reads worker.i under the worker.h lock, so the choice between l_2 and k_2
                    // matches other holders of that lock.
                    synchronized (lock) {
                        if (worker.i) {
                            o_2.c().a();
                            worker.j.i(new l_2());
                        } else {
                            worker.j.i(new k_2());
                        }
                    }
                }
            }
        }
    }
}
