/*
 * Collects every subject it is applied to into one list, and that same list also serves as the
 * keyframe list of an animatable value.
 */
package app.map;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PathKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation;

import com.lorrinor.otml.core.OtmlDataSource;

import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.value.Keyframe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CollectDataSourceOperation implements DataSourceOperation, AnimatableValue {
    public ArrayList dataSources;

    /**
     * Parent and iterator are ignored, and duplicates are kept.
     */
    @Override
    public final void apply(OtmlDataSource parent, Iterator it, OtmlDataSource result) {
        this.dataSources.add(result);
    }

    /**
     * True only for exactly one entry that is itself static; an empty list gives false.
     */
    @Override
    public final boolean isStatic() {
        List dataSources = this.dataSources;
        return dataSources.size() == 1 && ((Keyframe) dataSources.get(0)).isStatic();
    }

    @Override
    public final List getKeyframes() {
        return this.dataSources;
    }

    /**
     * Needs a non-empty list; a static first entry gives a point animation, otherwise a path
     * animation.
     */
    @Override
    public final BaseKeyframeAnimation createAnimation() {
        ArrayList dataSources = this.dataSources;
        if (((Keyframe) dataSources.get(0)).isStatic()) {
            return new PointKeyframeAnimation(dataSources);
        }
        return new PathKeyframeAnimation(dataSources);
    }

    public CollectDataSourceOperation() {
        this.dataSources = new ArrayList();
    }

    /**
     * Leaves dataSources null, so it must be assigned before any other call.
     */
    public CollectDataSourceOperation(int i) {
    }
}
