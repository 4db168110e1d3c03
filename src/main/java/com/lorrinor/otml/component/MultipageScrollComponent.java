/*
 * Scroll container that, after inflation, links its scroll view to a multipage container named by
 * the multipage_id attribute. It registers that container as the scroll view's top/bottom listener
 * and posts an l_2 task holding both.
 */
package com.lorrinor.otml.component;

import android.view.View;

import com.lorrinor.otml.component.view.EnhancedScrollView;
import com.pull_to_refresh.PullToRefreshScrollView;

import androidx.appcompat.widget.l_2;
import androidx.core.app.StringEnds;

public final class MultipageScrollComponent extends OtmlScrollContainer {

   public String multipageId;

   public MultipageScrollComponent() {
      // nothing
   }

   // -------------------------------------------------------------------------
   // From OtmlComponent
   // -------------------------------------------------------------------------

   @Override
   public final void handleMapAttribute____(String name, String value) {
      if ("multipage_id".equals(name)) {
         multipageId = value;
      }
   }

   // -------------------------------------------------------------------------
   // From Component
   // -------------------------------------------------------------------------

   @Override
   public final void postInflate_() {
      super.postInflate_();
      // Runs after the children finish postInflate; a found component that is not a
      // MultipageContainerComponent fails with ClassCastException.
      MultipageContainerComponent mp = (MultipageContainerComponent) findComponentById(multipageId);
      if (mp == null) {
         throw new IllegalArgumentException(StringEnds.finish(new StringBuilder("Unable to find multipage_id " + "component with id ["), multipageId, "]"));
      }
      // scrollView ref
      View view = getView();
      EnhancedScrollView esv;
      // The view must be an EnhancedScrollView or a PullToRefreshScrollView wrapping one; any
      // other view class aborts.
      if (view instanceof EnhancedScrollView) {
         esv = (EnhancedScrollView) view;
      } else if (view instanceof PullToRefreshScrollView) {
         esv = ((PullToRefreshScrollView) view).getRefreshableView();
      } else {
         throw new IllegalArgumentException("Unhandled view class for " + "OtmlScrollContainerMultipageCtrl: " + view.getClass().getName());
      }
      esv.addScrolledTopBottomListener(mp);
      // Posted to the view's message queue, so it runs later on the UI thread, not within this
      // call.
      esv.post(new l_2(5, esv, mp));
   }

}
