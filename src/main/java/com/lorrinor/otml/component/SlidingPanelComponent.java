/*
 * Container that builds a sliding-up panel from three component groups looked up by id through
 * NavigationManager instead of from parsed children, so the inherited child preInflate,
 * postInflate and inflate passes are disabled. The main group fills the layout, and a vertical
 * panel stacks the draggable group above the secondary one. Clickable views found in the draggable
 * group become the layout's action views. The trigger actions expand or collapse the panel or move
 * it to its anchor point.
 */
package com.lorrinor.otml.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlInflater;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.view.SlidingUpPanelLayout;

import androidx.activity.h0_2;
import androidx.core.app.ClickableViewFilter;

import java.util.LinkedList;
import java.util.List;

public final class SlidingPanelComponent extends ContainerComponent2 {

   public String mainGroupId;
   public String secondaryGroupId;
   public String draggableGroupId;
   public float anchorPoint;

   /**
    * Left empty because the groups are initialised and inflated inside getComponentView.
    */
   @Override
   public final void preInflate_() {
      // Do nothing
   }

   @Override
   public final void postInflate_() {
      // Do nothing
   }

   @Override
   public final void onInflateComponent_(OtmlInflater.Mode mode, ViewGroup rootView) {
      // Do nothing
   }

   @Override
   public final View getComponentView(OtmlParameterResolver requestParameters, ViewGroup parent) {
      SlidingUpPanelLayout layout = new SlidingUpPanelLayout(getOtmlActivity());
      // Collect main + base groups and inflate them
      OtmlComponent3 main = NavigationManager.findComponent(mainGroupId);
      OtmlComponent3 base1 = NavigationManager.findComponent(draggableGroupId);
      OtmlComponent3 base2 = NavigationManager.findComponent(secondaryGroupId);
      // Added to the children so findComponentById can reach them.
      getComponents().add(main);
      getComponents().add(base1);
      getComponents().add(base2);
      main.init(requestParameters, null);
      base1.init(requestParameters, null);
      base2.init(requestParameters, null);
      // inflate views
      View mainView = main.inflate(OtmlInflater.Mode.NORMAL, null, layout, this);
      // The main view is added first and the panel second, each at full size.
      mainView.setLayoutParams(new SlidingUpPanelLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      layout.addView(mainView);
      LinearLayout panelLayout = new LinearLayout(getOtmlActivity());
      panelLayout.setOrientation(LinearLayout.VERTICAL);
      panelLayout.setLayoutParams(new SlidingUpPanelLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      layout.addView(panelLayout);
      View draggableView = base1.inflate(OtmlInflater.Mode.NORMAL, null, panelLayout, this);
      View secondaryView = base2.inflate(OtmlInflater.Mode.NORMAL, null, panelLayout, this);
      panelLayout.addView(draggableView);
      panelLayout.addView(secondaryView);
      // Collect interactive views from the draggable part
      ClickableViewFilter viewCollector = new ClickableViewFilter();
      List<View> actionViews = new LinkedList<>();
      // Only views matched by ClickableViewFilter within the draggable view are gathered; with
      // none, setActionViews is not called.
      h0_2.s(draggableView, actionViews, viewCollector);
      if (!actionViews.isEmpty()) {
         layout.setActionViews(actionViews.toArray(new View[actionViews.size()]));
      }
      layout.setAnchorPoint(anchorPoint);
      layout.setDragView(draggableView);
      layout.setCoveredFadeColor(0);
      layout.setPanelSlideListener(new OtmlContainerListener(this));
      return layout;
   }

   @Override
   public final void handleMapAttribute___(String name, String value) {
      if (name.equals("main_group_id")) {
         mainGroupId = value;
      } else if (name.equals("secondary_group_id")) {
         secondaryGroupId = value;
      } else if (name.equals("draggable_group_id")) {
         draggableGroupId = value;
      } else if (name.equals("anchor_point")) {
         // The current anchor point goes to h0_2.W in hundredths and the result is scaled back: a
         // current 0.5 is passed as 50, and a result of 70 gives 0.7.
         anchorPoint = h0_2.W((int) (anchorPoint * 100f), value) / 100f;
      }
   }

   @Override
   public final void setEnabledToView(View view, boolean enabled) {
      // Enabling toggles only sliding; the view must be the SlidingUpPanelLayout from
      // getComponentView.
      SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) view;
      slidingUpPanelLayout.setSlidingEnabled(enabled);
   }

   @Override
   public final void executeTrigger_(OtmlParameterResolver requestParameters, String action) {
      SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) getView();
      // Any other action is ignored; anchor opens the panel to anchorPoint.
      if (action.equals("expand")) {
         slidingUpPanelLayout.expandPane();
      } else if (action.equals("collapse")) {
         slidingUpPanelLayout.collapsePane();
      } else if (action.equals("anchor")) {
         slidingUpPanelLayout.expandPane(anchorPoint);
      }
   }

}
