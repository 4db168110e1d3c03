/*
 * Builds a tutorial hole and its speech bubbles once the root view has been laid out. On the first
 * global layout callback it unregisters itself, sizes the custom view to the hole rectangle and
 * places it in the holes layout by top-left margins. Then, for each bubble in holeSpec, it
 * assembles a container holding a scrolling body of texts and images plus an arrow image, and
 * appends that container to the layouts list. The list is passed to
 * CustomView.setFumettiViewsStatic before the loop adds any containers to it.
 */
package com.lorrinor.otml;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import drawable.DrawableFactory;

import java.util.ArrayList;

public final class HoleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	public final TutorialActivity.CustomView customView;
	public final TutorialActivity.HolesLayout holesLayout;
	/**
	 * Hole bounds: the width and height become the custom view's exact size, and left and top
	 * become its margins.
	 */
	public final Rect rect;
	/**
	 * Receives one bubble container per bubble, appended in bubble order, and is read back by
	 * bubble index inside the loop.
	 */
	public final ArrayList<LinearLayout> layouts;
	/**
	 * Passed on unchanged to setTouchableViewAfterGlobaleLayout for the custom view.
	 */
	public final TutorialDescriptor touchSpec;
	/**
	 * Supplies the list of bubbles that the loop turns into containers.
	 */
	public final TutorialDescriptor holeSpec;
	
	public HoleLayoutListener(
			final TutorialActivity.HolesLayout holesLayout,
			final Rect rect,
			final TutorialActivity.CustomView customView,
			final TutorialDescriptor touchSpec,
			final ArrayList<LinearLayout> layouts, 
			final TutorialDescriptor holeSpec) {
		this.holesLayout = holesLayout;
		this.rect = rect;
		this.customView = customView;
		this.touchSpec = touchSpec;
		this.layouts = layouts;
		this.holeSpec = holeSpec;
	}

	@Override
	public void onGlobalLayout() {
		final ArrayList<BubbleDescriptor> bubbl 	= (ArrayList) holeSpec.bubbles;
		final TutorialActivity.HolesLayout holesLayout 				= this.holesLayout;
		// Removing the listener first makes this a one-shot build; left registered, every later
		// layout pass on the root view would run it again and add another custom view and set of
		// bubbles.
		holesLayout.tutorialActivity.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		final Rect rect 	= this.rect;
		// Exact specs force the measured size to the rectangle: a Rect(40, 100, 240, 160) gives a
		// 200×60 view, which is then placed with a left margin of 40 and a top margin of 100.
		int w1 				= MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY);
		int h1 				= MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY);
		final TutorialActivity.CustomView customView 			= this.customView;
		customView.measure(w1, h1);
		final ViewGroup.MarginLayoutParams params 	= new FrameLayout.LayoutParams(customView.getMeasuredWidth(),
				customView.getMeasuredHeight());
		params.setMargins(rect.left, rect.top, 0, 0);
		customView.setLayoutParams(params);
		// Touch setup and registration in customViewList happen before the view is attached with
		// addView.
		holesLayout.setTouchableViewAfterGlobaleLayout(customView, touchSpec, null);
		holesLayout.customViewList.add(customView);
		holesLayout.addView(customView);
		final ArrayList<LinearLayout> layouts = this.layouts;
		TutorialActivity.CustomView.setFumettiViewsStatic(customView, layouts);
		for(int k = 0; k < bubbl.size(); k++){
			LinearLayout container = new LinearLayout(holesLayout.tutorialActivity);
			container.setTag(TutorialActivity.FUMETTO);
			// Top and bottom anchors stack the arrow and body vertically; every other anchor value
			// lines them up horizontally.
			if(bubbl.get(k).anchor.equals("t") || bubbl.get(k).anchor.equals("b")){
				container.setOrientation(LinearLayout.VERTICAL);
			}else{
				container.setOrientation(LinearLayout.HORIZONTAL);
			}
			// The container takes the bubble frame's exact size and is placed at the frame's
			// top-left corner by margins, in the same way as the custom view.
			Rect frame = bubbl.get(k).rect;
			int wr = MeasureSpec.makeMeasureSpec(frame.width(), MeasureSpec.EXACTLY);
			int hr = MeasureSpec.makeMeasureSpec(frame.height(), MeasureSpec.EXACTLY);
			container.measure(wr, hr);
			FrameLayout.LayoutParams paramsContainer 	= new FrameLayout.LayoutParams(container.getMeasuredWidth(),
					container.getMeasuredHeight());
			paramsContainer.setMargins(frame.left, frame.top, 0, 0);
			container.setLayoutParams(paramsContainer);
			boolean change = false;
			if(bubbl.get(k).anchor.equals("l")){
				change = true;
			}else if(bubbl.get(k).anchor.equals("r")){
				change = false;
			}
			// Nesting order: the container holds v (tagged BODY, carries the background), v holds
			// the ScrollView fume, and fume later receives body with the bubble elements.
			ScrollView fume = new ScrollView(holesLayout.tutorialActivity);
			fume.setTag(TutorialActivity.BODYSCROLL);
			final LinearLayout v 	= new LinearLayout(holesLayout.tutorialActivity);
			v.addView(fume);
			v.setTag(TutorialActivity.BODY);
			LinearLayout body 	= new LinearLayout(holesLayout.tutorialActivity.getApplicationContext());
			// Anchor l gives v zero width with weight 1, so it fills the space the arrow leaves.
			// Anchor t gives it zero height with weight 1, b wraps its content, and r matches the
			// parent. Other anchor values leave both views without these parameters.
			if(bubbl.get(k).anchor.equals("l")){
				body.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
				v.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT,1));
			}else if(bubbl.get(k).anchor.equals("r")){
				body.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
				v.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
			}else if(bubbl.get(k).anchor.equals("t")){
				body.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT,0,1));
				v.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT,0,1));
			}else if(bubbl.get(k).anchor.equals("b")){
				body.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
				v.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			}
			body.setOrientation(LinearLayout.VERTICAL);
			// Each element becomes a TextView when its text is non-empty, or otherwise an image
			// row when its image is non-empty. Text is checked first, so an element with both
			// shows only text, and an element with neither adds nothing.
			for(int j = 0; j < bubbl.get(k).elements.size(); j++){
				if(bubbl.get(k).elements.get(j).text != null && bubbl.get(k).elements.get(j).text.length() > 0){
						TextView textView = new TextView(holesLayout.tutorialActivity);
						textView.setTag(TutorialActivity.TESTOHELP+j);
						LayoutParams parama 	= new LayoutParams( LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
						textView.setLayoutParams(parama);
						final String style = bubbl.get(k).elements.get(j).font;
						OtmlApplication.getOtmlFontStyleConfigurator()
							.applyStyle(textView, bubbl.get(k).elements.get(j).font);
						textView.setText(bubbl.get(k).elements.get(j).text);
						body.addView(textView);
				}else if(bubbl.get(k).elements.get(j).image != null && bubbl.get(k).elements.get(j).image.length() > 0){
					if(bubbl.get(k).elements.get(j).image != null && bubbl.get(k).elements.get(j).image.length() > 0){
						LinearLayout linararlamg 	= new LinearLayout(holesLayout.tutorialActivity);
						LayoutParams pr 	= new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
						linararlamg.setLayoutParams(pr);
						ImageView img 	= new ImageView(holesLayout.tutorialActivity);
						linararlamg.setTag(TutorialActivity.IMGHELP);
						Drawable drawable = DrawableFactory.factory.createDrawable(
                                bubbl.get(k).elements.get(j).image,
                                bubbl.get(k).elements.get(j).image,
                                null,
                                bubbl.get(k).elements.get(j).image,
                                null);
						img.setImageDrawable(drawable);
						linararlamg.addView(img);
						body.addView(linararlamg);
					}
				}
			}
			// A height of -1 means the bubble has no height limit. When there is a limit and the
			// scroll view's measured height exceeds it, v is measured at exactly width × height;
			// otherwise v's height is left unspecified. The container always gets the bubble width
			// exactly.
			if(bubbl.get(k).height != -1 && fume.getMeasuredHeight() > bubbl.get(k).height){
				v.measure(
						MeasureSpec.makeMeasureSpec(bubbl.get(k).width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(bubbl.get(k).height, MeasureSpec.EXACTLY));
				container.measure(
						MeasureSpec.makeMeasureSpec(bubbl.get(k).width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			}else{
				v.measure(
						MeasureSpec.makeMeasureSpec(bubbl.get(k).width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				container.measure(
						MeasureSpec.makeMeasureSpec(bubbl.get(k).width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			}
			
			// body is attached, the background is loaded by name onto v, and v is added to the
			// container before setBackgroundBodyPopUp receives the container and the custom view.
			fume.addView(body);
			final DrawableFactory df = DrawableFactory.factory;
			final Drawable d = df.loadDrawable(bubbl.get(k).background, null);
			v.setBackgroundDrawable(d);
			container.addView(v);
			holesLayout.setBackgroundBodyPopUp(container,customView);
			
			ImageView freccina 	= new ImageView(holesLayout.tutorialActivity.getApplicationContext());
			LinearLayout freccinaLayout 	= new LinearLayout(holesLayout.tutorialActivity.getApplicationContext());
			freccinaLayout.setTag(TutorialActivity.FRECCINA);

			// The start and end margin strings go through convertStringIntValue and then h0_2.F
			// before they are used as the arrow's side margins.
			int marginL 				= androidx.activity.h0_2.F(
                    holesLayout.convertStringIntValue(bubbl.get(k).marginStart)
            );
			int marginR 				= androidx.activity.h0_2.F(
                    holesLayout.convertStringIntValue(bubbl.get(k).marginEnd)
            );

			LayoutParams freccinaParams 				= null;
			// For t and b anchors, direction s adds the arrow alone. Direction e inserts a
			// weight-1 empty layout at index 0, which pushes the arrow to the far end. Any other
			// direction lets the arrow span the width with the side margins.
			if(bubbl.get(k).anchor.equals("t") || bubbl.get(k).anchor.equals("b")){
				if(bubbl.get(k).direction.equals("s")){
					freccinaLayout.addView(freccina);
				}
				else if(bubbl.get(k).direction.equals("e")){
					freccinaLayout.addView(freccina);
					LinearLayout l 		= new LinearLayout(holesLayout.tutorialActivity.getApplicationContext());
					l.setLayoutParams(new LinearLayout.LayoutParams( 0,LayoutParams.WRAP_CONTENT,1));
					freccinaLayout.addView(l,0);
				}else{
					freccinaLayout.addView(freccina);
					freccinaParams 	= new LayoutParams(
							LayoutParams.MATCH_PARENT, 
							LayoutParams.WRAP_CONTENT);
					freccina.setLayoutParams(freccinaParams);
					if(bubbl.get(k).anchor.equals("b")){
						// Bottom-anchored bubbles get their margins negated, so a marginStart of
						// 12 becomes a left margin of -12.
						marginL = marginL * -1;
						marginR = marginR * -1;
					}
					freccinaParams.leftMargin = marginL;
					freccinaParams.rightMargin = marginR;
				}
			}
			else{
				// Left and right anchors repeat the s and e cases. For any other direction, the
				// arrow layout wraps its width, matches its height, takes the side margins and
				// centres the arrow vertically.
				if(bubbl.get(k).direction.equals("s")){
					freccinaLayout.addView(freccina);
				}
				else if(bubbl.get(k).direction.equals("e")){
					freccinaLayout.addView(freccina);
					LinearLayout l 		= new LinearLayout(holesLayout.tutorialActivity.getApplicationContext());
					l.setLayoutParams(new LinearLayout.LayoutParams( 0,LayoutParams.WRAP_CONTENT,1));
					freccinaLayout.addView(l,0);
				}else{
				freccinaParams 	= new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
				freccinaLayout.setLayoutParams(freccinaParams);
				freccinaLayout.addView(freccina);
				freccinaParams.leftMargin = marginL;
				freccinaParams.rightMargin = marginR;
				freccinaLayout.setGravity(Gravity.CENTER_VERTICAL);
				}
			}
			// The arrow image is used as loaded for b. It is rotated 90 degrees for l, -90 for r,
			// and 180 for any other anchor such as t.
			final Drawable arrow = df.loadDrawable(bubbl.get(k).anchorImg, null);
			if(bubbl.get(k).anchor.equals("b")){
				freccina.setImageDrawable(arrow);
			}else if(bubbl.get(k).anchor.equals("l")){
				final ImageView rotated = (ImageView) holesLayout.setRotation(arrow, freccina, 90);
			}else if(bubbl.get(k).anchor.equals("r")){
				final ImageView rotated = (ImageView) holesLayout.setRotation(arrow, freccina, -90);
			}else{
				final ImageView rotated = (ImageView) holesLayout.setRotation(arrow, freccina, 180);
			}
			// For b and r the arrow goes in front of the body, at the top or left of the
			// container; for every other anchor it goes after the body.
			if(bubbl.get(k).anchor.equals("b") || bubbl.get(k).anchor.equals("r")){
			container.addView(freccinaLayout,0);
			}
			else{
			container.addView(freccinaLayout);
			}
			layouts.add(container);
			
			// layouts.get(k) is the container just added only when layouts held no entries before
			// this call.
			if(bubbl.get(k).anchor.equals("b") || bubbl.get(k).anchor.equals("t")){
				layouts.get(k).setGravity(Gravity.CENTER);
			}
			
		}}

}
