/*
 * Base for containers that keep an ordered list of child components parsed from markup and drive
 * them through the inflate lifecycle. Parsing keeps each child tag that resolves to a component,
 * adds integer fill factors into weightSum and reads the skip attribute. Before inflation,
 * preInflate puts the children of any skip-marked container child in its place, then recurses into
 * each child. postInflate and view inflation also walk the list in order. Copying clones every
 * child, and id lookup checks this container first, then its children depth first.
 */
package com.lorrinor.otml.component;

import android.view.View;
import android.view.ViewGroup;

import com.lorrinor.otml.IdRes;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlInflater;

import androidx.biometric.s0_2;

import app.map.ComponentCollection;
import markup.ElementNode;

import java.util.ArrayList;
import java.util.List;

public abstract class ContainerComponent2 extends ContainerComponent {

   protected static final String ANDROID_SKIP = "skip";
   protected boolean androidSkip;
   protected List<OtmlComponent3> components = new ArrayList<>();
   protected Float weightSum;

   public ContainerComponent2() {
      super();
   }

   public ContainerComponent2(boolean writeRequestBody) {
      super(writeRequestBody);
   }

   /**
    * Deep copy: each child is cloned, and a clone whose class differs from its source aborts the
    * copy with a RuntimeException.
    */
   public ContainerComponent2(ContainerComponent2 source) {
      super(source);
      weightSum = source.weightSum;
      androidSkip = source.androidSkip;
      // Copy children
      for (OtmlComponent3 child : source.components) {
         OtmlComponent3 c2 = child.clone();
         if (c2.getClass() != child.getClass()) {
            throw new RuntimeException();
         }
         components.add(c2);
      }
   }

   /**
    * A copy of this container and its children.
    */
   public ContainerComponent2 copyComponent() {
      return (ContainerComponent2) clone();
   }

   /**
    * Returns the live list, so callers that add to it change this container's children.
    */
   public final List<OtmlComponent3> getComponents() {
      return components;
   }

   @Override
   public final boolean handleChild_(String tagName, ElementNode elementNode) {
      // A null result means the tag is not a component and is left to the caller; a non-null one
      // is always consumed, even when the platform check drops it.
      OtmlComponent3 component = s0_2.e(tagName, elementNode);
      if (component != null) {
         if (OtmlApplication.isValidForCurrentPlatform(component.getValidFor())) {
            components.add(component);
            if (component.getFillFactor() != null) {
               if (weightSum == null) {
                  weightSum = 0.0f;
               }
               // Only the integer part counts: fill factors 1.5 and 2 give a weightSum of 3.0.
               weightSum = weightSum + component.getFillFactor().intValue();
            }
         }
         return true;
      }
      return false;
   }

   @Override
   public final void handleMapAttribute__(String name, String value) {
      if (name.equals(ANDROID_SKIP)) {
         androidSkip = Boolean.parseBoolean(value);
      } else {
         handleMapAttribute___(name, value);
      }
   }

   /**
    * Hook for subclass attributes; every name except skip arrives here, and the default ignores
    * it.
    */
   public void handleMapAttribute___(String name, String value) {

   }

   @Override
   public final void preInflate() {
      boolean changed = false;
      // Repeats until a pass finds no skip container, so nested ones are flattened too: [A, S1(B,
      // S2(C)), D] becomes [A, B, S2, D] and then [A, B, C, D].
      do {
         // Preprocess android_skip
         ArrayList<OtmlComponent3> currentComponents = new ArrayList<>(components);
         changed = false;
         for (OtmlComponent3 cmp : currentComponents) {
            if (cmp instanceof ContainerComponent2) {
               ContainerComponent2 skipCmp = ((ContainerComponent2) (cmp));
               if (skipCmp.androidSkip) {
                  int idx = components.indexOf(skipCmp);
                  components.remove(idx);
                  components.addAll(idx, skipCmp.components);
                  changed = true;
               }
            }
         }
      } while (changed);
      // Runs after flattening so hoisted children get their own preInflate.
      preInflate_();
   }

   public void preInflate_() {
      for (OtmlComponent3 child : components) {
         child.preInflate();
      }
   }

   @Override
   public void postInflate_() {
      for (OtmlComponent3 child : components) {
         child.postInflate();
      }
   }

   @Override
   public void onInflateComponent_(OtmlInflater.Mode mode, ViewGroup rootView) {
      ViewGroup parentView = (ViewGroup) getView();
      // i counts every child, including ones whose view is null, so the tag holds the child's
      // position in components rather than in the parent view.
      int i = 0;
      for (OtmlComponent3 child : components) {
         View childView = child.onInflateComponent(mode, this, parentView);
         if (childView != null) {
            childView.setTag(IdRes.internal_container_id_tag, i);
            parentView.addView(childView);
         }
         i++;
      }
   }

   @Override
   public Iterable<OtmlComponent3> childs() {
      return components;
   }

   public final void setComponents(List<OtmlComponent3> components) {
      this.components = components;
   }

   @Override
   public String toString() {
      StringBuilder result = new StringBuilder();
      result.append("OtmlContainer [components=");
      result.append(components);
      result.append(", toString()=");
      result.append(super.toString());
      result.append("]");
      return result.toString();
   }

   @Override
   public String toShortString() {
      StringBuilder result = new StringBuilder();
      result.append(super.toShortString());
      result.append("/");
      if (components != null) {
         result.append(components.size());
      } else {
         result.append("0");
      }
      result.append(" children");
      return result.toString();
   }

   @Override
   public OtmlComponent3 findComponentById(String id) {
      // Checks this container itself first, then returns the first match from a child subtree.
      OtmlComponent3 result = super.findComponentById(id);
      if (result == null) {
         for (OtmlComponent3 child : components) {
            result = child.findComponentById(id);
            if (result != null) {
               return result;
            }
         }
      }
      return result;
   }

   @Override
   public void findComponentsById(ComponentCollection result, List<OtmlComponent3> storage) {
      // Throws as soon as there is a child
      for (OtmlComponent3 component : components) {
         throw new NullPointerException();
      }
   }

}
