/*
 * Customizes the base TutorialActivity help screen: it lays a header of title texts over the
 * screen, supplies HolesLayoutCustom as the holes layout and computes hole rectangles from bundle
 * coordinates. During setup each touchable view gets an ImageView tagged "imgSelect" that shows
 * its unselected marker, and the view is appended to indicatorsImage. While a fumetto is open,
 * onDraw_ erases the open hole and frames it with the selected marker image. The fields
 * openFumetto, imgMark and hW are shared by the activity and its inner layout.
 */
package it.fenlatec;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.h0_2;

import broadcast.IntentBroadcaster;

import com.lorrinor.otml.Hole;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlMarker;
import com.lorrinor.otml.TutorialActivity;
import com.lorrinor.otml.TutorialDescriptor;

import drawable.DrawableFactory;

import java.util.Vector;

public class FenlatecTutorial extends TutorialActivity {

	/**
	 * True while a fumetto is open; onDraw_ draws the open hole and its frame only in that state.
	 */
	private boolean openFumetto;
	private View currentCustomViewFumetto;
	private View currentClickFumetto;
	private Hole currentClickHole;
	/**
	 * Holds one entry per view passed to setTouchableViewAfterGlobaleLayout, in call order and
	 * without de-duplication, and searchButtonMark returns positions in this list.
	 */
	public Vector<TutorialActivity.CustomView> indicatorsImage;
	/**
	 * Holds the first bubble's markerImg from the most recently registered descriptor, since each
	 * registration overwrites it; resetButtonMark applies it to every indicator.
	 */
	private String imgMark;
	private String imgMark_disable;

	private TutorialMessageReceiver mMessageRegistrationReceiverAction = new TutorialMessageReceiver(this);
	private TutorialActivity.HolesLayout currentHolesLayoutFumetto;

	/**
	 * Side of the square hole. It starts at 30 and is replaced by the last marker bitmap height
	 * read in generateCoordinateForHoleCustom, so a call without an image reuses that value.
	 */
	private int hW = 30;
	
	private int indicatorsN = 0;

	

	/**
	 * Appends a full-width strip tagged BOTTOMFUMETTO, h0_2.F(6) high and dark grey, at the end of
	 * the given layout, so it sits below the children already there.
	 */
	public static void addButtonInFumetto(LinearLayout linearLayout, TutorialActivity.CustomView currentCustomView2) {
		LinearLayout layout_ = new LinearLayout(linearLayout.getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h0_2.F(convertStringIntValue("6")));
		layout_.setLayoutParams(params);
		layout_.setTag(TutorialActivity.BOTTOMFUMETTO);
		layout_.setBackgroundColor(Color.rgb(31, 35, 39));
		linearLayout.addView(layout_);
	}

	/**
	 * This method and the static accessors below read and write private fields of the given
	 * instance, which lets other code share the fumetto and marker state.
	 */
	public static String getImgMark(FenlatecTutorial tutorial) {
		return tutorial.imgMark;
	}

	
	
	/**
	 * Parses a decimal int and returns 0 for null, empty or unparsable input: "7" gives 7, while
	 * "7a" or "" give 0.
	 */
	public static int convertStringIntValue(String value){
		int intValue =  0;
		try {
			if(value!=null && value.length()>0)
				intValue = Integer.parseInt(value);
		}catch (Exception e) {
		}	
		return intValue;
	}

	public static boolean isOpenFumetto(FenlatecTutorial tutorial) {
		return tutorial.openFumetto;
	}

	public static void setCurrentClickFumetto(FenlatecTutorial tutorial, View object) {
		tutorial.currentClickFumetto = object;
	}

	public static void setCurrentCustomViewFumetto(FenlatecTutorial tutorial, View object) {
		tutorial.currentCustomViewFumetto = object;
	}

	public static void setCurrentHolesLayoutFumetto(FenlatecTutorial tutorial, TutorialActivity.HolesLayout object) {
		tutorial.currentHolesLayoutFumetto = object;
	}

	public static void setImgMark(FenlatecTutorial tutorial, String object) {
		tutorial.imgMark =  object;
	}

	public static void setOpenFumetto(FenlatecTutorial tutorial, boolean object) {
		tutorial.openFumetto = object;
	}

	/**
	 * Builds a full-size LinearLayout holding the inflated intestazione_help header and fills its
	 * three text views with white captions styled through the application's font style
	 * configurator.
	 */
	@Override
	public boolean afterCreate(FrameLayout rootFrame, HolesLayout holesLayoutCustom) {
		
		LinearLayout intestazioneVoci = new LinearLayout(rootFrame.getContext());
		FrameLayout.LayoutParams params = new  FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		intestazioneVoci.setLayoutParams(params);
		LayoutInflater inflater1 = LayoutInflater.from(intestazioneVoci.getContext());
		View intestazioneRow = inflater1.inflate(LayoutRes.intestazione_help, intestazioneVoci, false);
		intestazioneVoci.addView(intestazioneRow);
		
		// The holes layout is added before the header, so the FrameLayout draws the header on top
		// of the holes.
		rootFrame.addView(holesLayoutCustom);
		rootFrame.addView(intestazioneVoci);
		
		// These views must exist in the inflated header, because they are used without a null
		// check.
		TextView title = (TextView) intestazioneRow.findViewById(IdRes.textFieldTitle);
		TextView subtitle  = (TextView) intestazioneRow.findViewById(IdRes.textFieldSubTitle);
		TextView subtitle2  = (TextView) intestazioneRow.findViewById(IdRes.textFieldSubTitle2);

		title.setTextColor(Color.WHITE);
		title.setText("GUIDA ALL'USO");
		
		subtitle.setTextColor(Color.WHITE);
		subtitle.setText("Seleziona un elemento");
		
		subtitle2.setTextColor(Color.WHITE);
		subtitle2.setText("per visualizzarne la spiegazione");
		
		textstyle.FontStyle2 fontTitle =OtmlApplication.getOtmlFontStyleConfigurator().getFontStyle("DINOT-28-CondMedium-FFFFFF.100");
		OtmlApplication.getOtmlFontStyleConfigurator().applyFontStyle(title, fontTitle);
		
		textstyle.FontStyle2 fontSubtitle =OtmlApplication.getOtmlFontStyleConfigurator().getFontStyle("DINOT-18-CondMedium-FFFFFF.100");
		OtmlApplication.getOtmlFontStyleConfigurator().applyFontStyle(subtitle, fontSubtitle);
		
		textstyle.FontStyle2 fontSubtitle2 =OtmlApplication.getOtmlFontStyleConfigurator().getFontStyle("DINOT-18-CondMedium-FFFFFF.100");
		OtmlApplication.getOtmlFontStyleConfigurator().applyFontStyle(subtitle2, fontSubtitle2);
 
		
		return true;
	}



	
	public void deRegistrationBrodcAction() {
		IntentBroadcaster.getInstance(this).unregisterReceiver(mMessageRegistrationReceiverAction);
	}



	@Override
	public void finishActivityHelp() {
		finish();
		// Passing 0 for both animations closes the screen with no transition; onBackPressed also
		// goes through this method.
		overridePendingTransition(0, 0);
	}

	/**
	 * Holes layout that frames the open hole, turns each touchable view into a marker indicator
	 * that no longer takes touches, and styles the popup body.
	 */
	public class HolesLayoutCustom extends HolesLayout {

		public final FenlatecTutorial tutorial = FenlatecTutorial.this;

		public HolesLayoutCustom(Context context) {
			super(context);
		}

		/**
		 * Returns the index of the first ImageView child whose tag equals "imgSelect", or -1 when
		 * there is none; every ImageView child it checks must carry a String tag.
		 */
		private int getChildImg(ViewGroup view) {
			int index = -1;
			for (int i = 0; i < view.getChildCount(); i++) {
				if (view.getChildAt(i) instanceof ImageView) {
					if (((String) view.getChildAt(i).getTag()).equals("imgSelect")) {
						index = i;
						break;
					}
				}
			}
			return index;
		}

		
		@Override
		public void addHole(TutorialDescriptor tutorial) {
			super.addHole(tutorial);
		}

		public class CheBancaCustomView extends CustomView {

			boolean openFumetto;

			public CheBancaCustomView(Context context) {
				super(context);
			}

		}

		@Override
		public CustomView createNewTouchableView() {
			return new CheBancaCustomView(FenlatecTutorial.this);
		}

	

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
		}

		@Override
		public void onDraw_(final Canvas canvas) {

			// Both frame offsets are the value that h0_2.F yields for 7, applied to each side of
			// the open hole.
			int height_vert_impostata = h0_2.F(convertStringIntValue("7"));
			int width_oriz_impostata = h0_2.F(convertStringIntValue("7"));
			
			// Draws only when a fumetto is open and the current hole exists and is enabled;
			// otherwise this method draws nothing.
			if (isOpenFumetto(FenlatecTutorial.this) && getCurrentHole()!=null && getCurrentHole().enabled) {
				canvas.drawRect(getCurrentHoleOpen().rect, getEraser());

				// Only the first bubble is read, so each descriptor must have at least one.
				String pathImg = getCurrentTutorialDescriptor().bubbles.get(0).markerImgSelected;
				
				
				Drawable imgSelect = DrawableFactory.INSTANCE.getDrawable(pathImg, null);
				
				// cornice disegnata attorno al foro aperto
    			imgSelect.setBounds(new Rect(getCurrentHoleOpen().rect.left  - width_oriz_impostata , getCurrentHoleOpen().rect.top  - height_vert_impostata, 
    					getCurrentHoleOpen().rect.right  + width_oriz_impostata, getCurrentHoleOpen().rect.bottom + height_vert_impostata));
    			imgSelect.draw(canvas);

			}
		} 


		@Override
		public void setBackgroundCustomView_(final CustomView customView){
		}

		/**
		 * Runs the base setup with a FenlatecTutorialListener for this layout in place of the
		 * given marker. It then removes the view's background and touch listener, adds an
		 * "imgSelect" ImageView that shows the first bubble's markerImg, and appends the view to
		 * indicatorsImage.
		 */
		@Override
		public void setTouchableViewAfterGlobaleLayout(CustomView cview, TutorialDescriptor currentSelectedTutorialDescriptor, OtmlMarker cBancaOtmlMarker){
			super.setTouchableViewAfterGlobaleLayout(cview, currentSelectedTutorialDescriptor, new FenlatecTutorialListener(this));
			cview.setBackgroundResource(0);
			ImageView frame = new ImageView(cview.getContext());
			setImgMark(FenlatecTutorial.this, currentSelectedTutorialDescriptor.bubbles.get(0).markerImg);

			Drawable imgNoSelectBox = DrawableFactory.INSTANCE.getDrawable(imgMark, null);
			frame.setBackgroundDrawable(imgNoSelectBox);
			frame.setTag("imgSelect");
			cview.addView(frame);
			cview.setOnTouchListener(null);
			// indicatorsImage must already exist here, and onCreate_ creates it before the base
			// setup runs.
			indicatorsImage.add(cview);
		}


		@Override
		public int backGroundScreenHelp(){
			return (int)0x5A000000;
		}


		/**
		 * Gives the first help text a black background and the second white text on dark grey,
		 * both with horizontal padding of h0_2.F(10); both views must exist. When the image row is
		 * present, its first image gets that value as its left margin. The bottom strip is added
		 * before the base method runs.
		 */
		@Override
		public void setBackgroundBodyPopUp(LinearLayout pannello_intestazione_popup, CustomView cv) {
			
			TextView subtitle = (TextView)pannello_intestazione_popup.findViewWithTag(TutorialActivity.TESTOHELP+0);
            subtitle.setBackgroundColor(Color.BLACK);
            int leftandrightMagin = h0_2.F(convertStringIntValue("10"));
            subtitle.setPadding(leftandrightMagin, 0, leftandrightMagin, 0);

            TextView subtitle2 = (TextView)pannello_intestazione_popup.findViewWithTag(TutorialActivity.TESTOHELP+1);
            subtitle2.setTextColor(Color.WHITE);
            subtitle2.setBackgroundColor(Color.rgb(31, 35, 39));
            subtitle2.setPadding(leftandrightMagin,0,leftandrightMagin, 0);
            
            LinearLayout img_layout = (LinearLayout)pannello_intestazione_popup.findViewWithTag(TutorialActivity.IMGHELP);
            if(img_layout!=null){
		            ImageView img = (ImageView)img_layout.getChildAt(0);
	                android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams)img.getLayoutParams();
	                params.setMargins(leftandrightMagin,0, 0, 0);
	                img_layout.setBackgroundColor(Color.rgb(31, 35, 39));
            }

			addButtonInFumetto(pannello_intestazione_popup, cv);
			super.setBackgroundBodyPopUp(pannello_intestazione_popup, cv);
		}

		
		/**
		 * Scans indicatorsImage in order and returns the index of the first view whose "imgSelect"
		 * image is the same object as img, or -1 if none matches. For example, with three
		 * indicators and img belonging to the second, it returns 1.
		 */
		public int searchButtonMark( final CustomView cview_, ImageView img) {
			ImageView frame_;
			int i = 0;
			for( i = 0; i < indicatorsImage.size(); i++){
				frame_ = (ImageView)indicatorsImage.get(i).findViewWithTag("imgSelect");
				if(frame_ != null && frame_ == img){
					break;
				}
			}
			
			if ( i == indicatorsImage.size() ){
				return -1;
			}
			return i;
		}
		
		/**
		 * Sets every indicator's "imgSelect" image back to the imgMark drawable, skipping views
		 * that lack that image; it does nothing while imgMark is null.
		 */
		public void resetButtonMark(CustomView cview_, boolean t){
			ImageView frame_;
			for( int i = 0; i < indicatorsImage.size(); i++){
				frame_ = (ImageView)indicatorsImage.get(i).findViewWithTag("imgSelect");
				if(getImgMark(FenlatecTutorial.this) != null && frame_ != null){
					frame_.setBackgroundDrawable(DrawableFactory.INSTANCE.getDrawable(getImgMark(FenlatecTutorial.this), null));
				}
			}
		}

	}

	@Override
	public HolesLayout getHoleLayoutCustom() {
		return new HolesLayoutCustom(this);
	}

	
	/**
	 * Builds a square of side hW centred on the element described by the bundle, with the vertical
	 * centre moved up by getPAGER_TOP(). When tagFumetto is given, hW first becomes that
	 * drawable's bitmap height, so the drawable must be a BitmapDrawable.
	 */
	@Override
	public Rect generateCoordinateForHoleCustom(Bundle bundle, String tagFumetto){
		// Both offsets stay 0, so they leave the rect below unchanged.
		int width_oriz_impostata = 0;
		int height_vert_impostata = 0;
		
		if(tagFumetto != null){

			// il lato del foro è l'altezza dell'immagine
			BitmapDrawable imgSelect = (BitmapDrawable)DrawableFactory.INSTANCE.getDrawable(tagFumetto, null);

			hW = ((Bitmap) (imgSelect.getBitmap())).getHeight();

		}
		
		int left = bundle.getInt("left");
		int top = bundle.getInt("top");
		int width = bundle.getInt("w");
		int height = bundle.getInt("h");
		int tempx = (left + (width / 2));
		// Example: left 100, top 200, w 40, h 20 and PAGER_TOP 50 give a centre of (120, 160), and
		// with hW 30 the rect is (105, 145, 135, 175). hW/2 uses integer division, so an odd hW
		// such as 31 still gives a side of 30.
		int tempy = ((top + (height / 2)) - (getPAGER_TOP()));

		// foro quadrato di lato hW centrato sull'elemento
		Rect rect = new Rect(
				(int) (tempx - (hW / 2) - width_oriz_impostata),
				(int) (tempy - (hW / 2) + height_vert_impostata),
				(int) (tempx + (hW / 2) + width_oriz_impostata),
				(int) (tempy + (hW / 2) - height_vert_impostata));
		return rect;
		
	}

	@Override
	public Rect generateCoordinateForHoleOpenCustom(Bundle bundle, String tagFumetto) {
		// The open hole is the element's own bounds moved up by getPAGER_TOP(): left 100, top 200,
		// w 40, h 20 and PAGER_TOP 50 give (100, 150, 140, 170).
		return new Rect(bundle.getInt("left"),
				bundle.getInt("top") - getPAGER_TOP(),
				bundle.getInt("left") + bundle.getInt("w"),
				bundle.getInt("top") + bundle.getInt("h") - getPAGER_TOP());

	}

	@Override
	public void onBackPressed() {
		finishActivityHelp();
	}

	@Override
	public void onCreate_(Bundle savedInstanceState) {

		// The indicator list, the bundle with dbRead "otml_tutorial" and the receiver registration
		// are all in place before the base onCreate_ runs; the receiver is unregistered in
		// onDestroy.
		indicatorsImage = new Vector<CustomView>();
		
		Bundle bundle = new Bundle();
		bundle.putString("dbRead", "otml_tutorial");
		setBundleCustom(bundle);
		
		
		registrationBrodcAction();
		super.onCreate_(savedInstanceState);


	}

	
	
	@Override	
	public void onDestroy() {
		deRegistrationBrodcAction();
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	} 

	@Override
	public void onResume() {
		super.onResume();
	}

	public void registrationBrodcAction() {
		IntentBroadcaster.getInstance(this).registerReceiver(mMessageRegistrationReceiverAction, new IntentFilter("com.jalrevel.chebanca.android.cheBanca"));

	}

	
	
	@Override
	public void setFumetto_addOtherElementDraw(LinearLayout linearLayout){
		super.setFumetto_addOtherElementDraw(linearLayout);
		// The bottom strip is added after the base elements, so it ends up last in the layout.
		addButtonInFumetto(linearLayout, null);
	}

}
