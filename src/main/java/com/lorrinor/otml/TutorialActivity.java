/*
 * Shows a tutorial overlay of speech bubbles around highlighted holes of a target screen. onCreate
 * installs a placeholder layout with a tagged pager and registers a RootLayoutListener on the root
 * view. positionTutorials, reachable through its static wrapper, merges bubble definitions from an
 * OtmlDataSource with target rectangles from the intent's "targetData" bundle into one
 * TutorialDescriptor per target key, then hands each descriptor to a HolesLayout. HolesLayout runs
 * setFumetto to measure each bubble and place it around the open hole, and draws a dim background
 * with the current hole cleared. Subclasses change the behaviour through overridable hooks such as
 * onCreate_, tryOttimizzazione, afterCreate, getHoleLayoutCustom and the hole coordinate
 * generators.
 */
package com.lorrinor.otml;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.WrapHeightPager;

import com.lorrinor.mp.android.view.MPFrameLayout;
import com.lorrinor.otml.core.OtmlDataSource;
import com.nineoldandroids.view.animation.AnimatorProxy;

import drawable.DrawableFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Activity that shows tutorial bubbles ( fumetti di aiuto ) next to highlighted holes of the target screen.
 */
public class TutorialActivity extends Activity {
	/**
	 * Screen y of the tagged pager, set in positionTutorials before any hole is built; the hole
	 * generators subtract it to turn screen-absolute target coordinates into ones relative to the
	 * pager, and it stays 0 until then.
	 */
	public int PAGER_TOP;

	/**
	 * One-letter codes compared with the data source's anchor and direction values: anchor picks
	 * the side of the hole the bubble sits on (UP, BOTTOM, LEFT, anything else meaning right), and
	 * direction picks START, END or centred alignment along that side.
	 */
	public static final String START = "s";
	public static final String END = "e";
	public static final String RIGHT = "r";
	public static final String LEFT = "l";
	public static final String UP = "t";
	public static final String BOTTOM = "b";

	/**
	 * Identity tag for findViewWithTag; positionTutorials throws if no view carries it, so any
	 * onCreate_ override must tag a WrapHeightPager with it.
	 */
	public static final Object PAGER_TAG = new Object();
	
	public static String BODYSCROLL = "BODYSCROLL";
	public static String BODY = "BODY";
	
	public static String BOTTOMFUMETTO = "BOTTOMFUMETTO";
	
	public static String TESTOHELP = "TESTOHELP"; 
	public static String IMGHELP = "IMGHELP";
	public static String FUMETTO = "FUMETTO"; 
	public static String FRECCINA = "FRECCINA"; 

	
	/**
	 * One descriptor per data source child key that also has a target bundle; the first bubble
	 * built for a key fixes its hole.
	 */
	private final HashMap< String, TutorialDescriptor > tutorialDescriptorList =
			new HashMap< String, TutorialDescriptor >();

	private int mScreenTop;

	/**
	 * Default data source name; a non-empty "dbRead" in bundleCustom replaces it, and the intent's
	 * "dbRead" extra replaces both.
	 */
	private String dsOpen = "otml_tutorial_c1";

	private Bundle bundleCustom;

	public Bundle getBundleCustom() {
		return bundleCustom;
	}

	public void setBundleCustom(Bundle bundleCustom) {
		this.bundleCustom = bundleCustom;
	}



	public void finishActivityHelp() {
		finish();
	}



	@Override
	public final void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );


	    // A restored instance closes at once instead of rebuilding the overlay; only a fresh
	    // launch goes on.
	    if( savedInstanceState != null ) {
	        finishActivityHelp();
	    	return;
	    }

		rootView = findViewById(android.R.id.content);
		onClickListenerScreenRootView( rootView );

		// onCreate_ must install the tagged pager before the layout listener fires, because
		// positionTutorials looks it up from rootView.
		onCreate_(savedInstanceState);

		// bundleCustom is non-null only if setBundleCustom was called earlier, for example from an
		// onCreate_ override, so it is read after onCreate_.
		Bundle bundleCustom = getBundleCustom();
		


		if( bundleCustom != null ) {
			if ( bundleCustom.getString("dbRead") != null && !bundleCustom.getString("dbRead").isEmpty()) {
				dsOpen = bundleCustom.getString("dbRead");
			}
			
		}
		// The data source an opening action read the targets from wins over the subclass's choice.
		if (getIntent().getStringExtra("dbRead") != null) {
			dsOpen = getIntent().getStringExtra("dbRead");
		}

		final ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();

		if( viewTreeObserver.isAlive() ) {
			viewTreeObserver.addOnGlobalLayoutListener(new RootLayoutListener(this));
		}

	}
	
	public boolean tryOttimizzazione() {
		return false;
	} 

	/**
	 * Builds all descriptors from dsOpen and targetData, then swaps the content view for the holes
	 * layout (or the frame chosen by afterCreate).
	 */
	private void positionTutorials() {

		WrapHeightPager viewPager = ( WrapHeightPager )rootView.findViewWithTag( PAGER_TAG );

		if ( viewPager == null ) {
			throw new RuntimeException( "You must tag the ViewPager with PAGER_TAG" );
		}

		final int[] viewPagerPos = new int[ 2 ];

		viewPager.getLocationOnScreen( viewPagerPos );

		PAGER_TOP = viewPagerPos[ 1 ];

		// Holds one nested bundle per target key, with ints "left", "top", "w" and "h" plus
		// strings looked up by the content entries' values.
		final Bundle bundleTarget = getIntent().getBundleExtra( "targetData" );

		final OtmlDataSource dataSource = NavigationManager.findDataSource( null, dsOpen );
		
		if (dataSource == null)
		{
			// With no data source the placeholder content stays and no holes are built.
			return;
		}

		String targetLabel = null;

		OtmlDataSource c;

		for (Iterator< OtmlDataSource > i = dataSource.iterator(); i.hasNext();)
		{
			c = i.next();


			// Only data source children whose key has a target bundle produce bubbles; all others
			// are skipped.
			if (bundleTarget.getBundle( c.getKey() ) != null)
			{
				TutorialDescriptor td = tutorialDescriptorList.get( c.getKey() );

				// targetLabel changes only when a key is seen for the first time, and it selects
				// the target bundle used for the content strings below.
				if ( td == null ) {
					td = new TutorialDescriptor();

					targetLabel = c.getKey();

					tutorialDescriptorList.put(c.getKey(), td);
				}

				// The descriptor's own Rect, filled in place further down only while it is still
				// empty.
				Rect hole = td.hole;
				
				
				BubbleDescriptor bd = new BubbleDescriptor();
				
				
				
				bd.rect = new Rect();
				bd.elements = new ArrayList<BubbleElement>();
				bd.background = "";
				bd.anchor = "";
				bd.direction = "";
				bd.anchorImg = "";
				bd.markerImg = "";
				
				bd.markerImgSelected = "";
				bd.marginStart = "";
				bd.marginEnd = "";
				
				// -1 marks an unset size; height stays -1 when otml_tutorial_box_h is empty, and
				// setFumetto only caps the height when it is not -1.
				bd.width = -1;
				bd.height = -1;



				td.bubbles.add(bd);



				String textFont = c.getValueByKey( "otml_tutorial_text_font" );
				String titleFont = c.getValueByKey( "otml_tutorial_title_font" );




				List< OtmlDataSource > w = c.findChildren("otml_tutorial_contents");

				// Only the first otml_tutorial_contents child supplies bubble content.
				OtmlDataSource w2 = w.get( 0 );

				for (Iterator< OtmlDataSource > k = w2.iterator(); k.hasNext();)
				{
					OtmlDataSource el = k.next();


					BubbleElement be = new BubbleElement();

					be.text = "";
					be.font = "";
					be.image = "";

					be.text = el.getValue();

					if (targetLabel != null) {

						Bundle bundleElement = bundleTarget.getBundle( targetLabel );

						if( bundleElement != null ) {

							// For text and title entries the entry's value is a key into the
							// target bundle, and the element is kept only if that lookup gives a
							// non-empty string; img entries work the same way for images.
							if (el.getKey().equals("text") || el.getKey().equals("title") )
							{

								String text = bundleElement.getString(el.getValue());

								if ( text != null && text.length()>0 ) {
									be.text = text;
									be.image = null;
									bd.elements.add( be );
								}
							} else if ( el.getKey().equals( "img" ) ) {

								String img = bundleElement.getString(el.getValue());

								if ( img != null && img.length()>0 ) {
									be.text = null;
									be.image = img;
									bd.elements.add( be );
								}

							}
						}


					}

					// The font is set after the element may already be in bd.elements, and the
					// list holds the same object, so the font still applies.
					if (el.getKey().equals("title")) {
						if (titleFont != null)
							be.font = titleFont;
					} else if (el.getKey().equals("text")) {
						if (textFont != null)
							be.font = textFont;
					}




				}

				bd.background = c.getValueByKey("otml_tutorial_bg");

				bd.anchor = c.getValueByKey("otml_tutorial_anchor");

				bd.direction = c.getValueByKey("otml_tutorial_direction");

				bd.anchorImg = c.getValueByKey("otml_tutorial_anchor_img");

				bd.markerImg = c.getValueByKey("otml_tutorial_marker_img");

				String valueMarkerDisabled = c.getValueByKey("otml_tutorial_marker_img_disabled");

				bd.markerImgSelected = c.getValueByKey("otml_tutorial_marker_img_selected");

				String valueMarkerHighlighted = c.getValueByKey("otml_tutorial_marker_img_highlighted");

				bd.marginStart = c.getValueByKey("otml_tutorial_marker_img_margin_sx");

				bd.marginEnd = c.getValueByKey("otml_tutorial_marker_img_margin_dx");

				String boxWidth = c.getValueByKey("otml_tutorial_box_w");

				String boxHeight = c.getValueByKey("otml_tutorial_box_h");

				// A trailing % scales the target's width: "80%" with w 500 gives (int)(500 * 0.8)
				// = 400; any other value is read as pixels.
				if (boxWidth.endsWith("%")) {
					int rectWidth = bundleTarget.getBundle(c.getKey()).getInt("w");
					float percenWidth = (Integer.parseInt(boxWidth.substring(0, boxWidth.length() - 1))) / 100f;

					bd.width = (int) ((rectWidth * percenWidth));
				} else {

					bd.width = Integer.parseInt(boxWidth);
				}

				// Height is optional, and a percentage scales the target's "h" the same way as the
				// width.
				if (boxHeight != null && boxHeight.length() > 0) {

					if (boxHeight.endsWith("%")) {
						int rectHeight = bundleTarget.getBundle(c.getKey()).getInt("h");
						float percenHeight = (Integer.parseInt(boxHeight.substring(0, boxHeight.length() - 1))) / 100f;

						bd.height = (int) ((rectHeight * percenHeight));
					} else {

						bd.height = Integer.parseInt(boxHeight);
					}

				}

				Bundle bundleT = bundleTarget.getBundle(c.getKey());
				
				String recognized_tutorial_type_highlight = c.getValueByKey("otml_tutorial_highlight_type");

				// The hole is computed only for the first bubble of a target and only when a
				// highlight type is configured; otherwise it stays empty.
				if ( hole.isEmpty() ) {
					
					if(recognized_tutorial_type_highlight != null ) {
						
						Rect rH = generateCoordinateForHoleCustom(bundleT,bd.markerImg);
							if (rH != null)
							{
								hole.set(rH);
							}
							
						   // By default the open hole equals the hole; overrides of
						   // generateCoordinateForHoleOpenCustom can make the bubble area differ
						   // from the cleared area.
						   Rect rHOpen = generateCoordinateForHoleOpenCustom(bundleT,bd.markerImg);
						   if (rHOpen != null)
						   {
							   td.openHole.set(rHOpen);
						   }
					}
				
				}		
				
			}

		}

		// addHole runs setFumetto on each descriptor, so every bubble rect is computed here.
		HolesLayout holesLayout = getHoleLayoutCustom();

		for (Iterator<String> i = tutorialDescriptorList.keySet().iterator();i.hasNext();) {
			holesLayout.addHole(tutorialDescriptorList.get(i.next()));
		}

		FrameLayout frameLayout = new FrameLayout(this);

		frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		frameLayout.setTag("frameLayoutRootView");

		// When afterCreate returns true the FrameLayout becomes the content instead of
		// holesLayout, which then shows only if afterCreate put it into the frame.
		boolean use_custom_animation = afterCreate(frameLayout,holesLayout);

		if ( use_custom_animation ) {

			setContentView(frameLayout);

		} else {

			setContentView(holesLayout);

		}

	}

	
	public void onCreate_(Bundle savedInstanceState)
	{
		LinearLayout rootLayoutLinear = new LinearLayout(this);

		rootLayoutLinear.setLayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
				);


		View viewPager = new WrapHeightPager(this);

		viewPager.setLayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
				);

		viewPager.setTag( PAGER_TAG );

		rootLayoutLinear.addView( viewPager );

		setContentView( rootLayoutLinear );
	}

	protected View rootView;

	public HolesLayout getHoleLayoutCustom()
	{
		return new HolesLayout(this,this);
	}


	/**
	 * Example: left 20, top 300, w 100, h 50 with PAGER_TOP 200 gives Rect(20, 100, 120, 150). The
	 * default ignores valueMarker.
	 */
	public Rect generateCoordinateForHoleCustom(Bundle bundleElement, String valueMarker)
	{

		Rect hole;

		int left = bundleElement.getInt("left");
		int top = bundleElement.getInt("top");
		int w = bundleElement.getInt("w");
		int h = bundleElement.getInt("h");

		hole = new Rect( left, top - PAGER_TOP, left + w, (top + h) - PAGER_TOP );

		return hole;

	}


	public Rect generateCoordinateForHoleOpenCustom(Bundle bundleElement, String valueMarker)
	{

		return generateCoordinateForHoleCustom(bundleElement, valueMarker);

	}

	public int getPAGER_TOP() {
		return PAGER_TOP;
	}

	/**
	 * Computes each bubble's rect around the descriptor's openHole from its measured size and its
	 * anchor and direction, storing it in the bubble and returning the same descriptor.
	 */
	@TargetApi(13)
	private TutorialDescriptor setFumetto( final TutorialDescriptor tutorialDescriptor ) {

		final Display d = getWindowManager().getDefaultDisplay();

		Point pt = new Point();

		d.getSize( pt );

		ArrayList< BubbleDescriptor > bubbles = tutorialDescriptor.bubbles;

		DrawableFactory _drawableFactory = DrawableFactory.INSTANCE;

		for ( int i = 0; i < bubbles.size(); i++ ) {

			int w = -1;
			int h = -1;

			Rect rectCanvas = tutorialDescriptor.openHole;

			int topCanvas = rectCanvas.top;
			int leftCavas = rectCanvas.left;

			int wCanvas = rectCanvas.right - rectCanvas.left;
			int hCanvas = rectCanvas.bottom - rectCanvas.top;



			int new_top_canvas = 0;
			int new_bottom_canvas = 0;
			int new_left_canvas = 0;
			int new_right_canvas = 0;

			LinearLayout lin = new LinearLayout(this);

			lin.setOrientation(LinearLayout.VERTICAL);

			Drawable background = _drawableFactory.getDrawable(
					bubbles.get(i).background, null );

			lin.setBackgroundDrawable(background);

			// Text elements are measured at exactly the bubble width with free height so they
			// wrap; images are added at their own size.
			for ( int j = 0; j < bubbles.get( i ).elements.size(); j++ ) { if (bubbles.get( i ).elements.get( j ).text != null && bubbles.get( i ).elements.get( j ).text.length()>0 ) {

				TextView textViewFumetto = new TextView( this );

				textViewFumetto.setText( bubbles.get( i ).elements.get( j ).text );

				OtmlApplication.getOtmlFontStyleConfigurator().applyFont( textViewFumetto, bubbles.get( i ).elements.get( j ).font );

				final int  maxW = View.MeasureSpec.makeMeasureSpec( bubbles.get( i ).width, View.MeasureSpec.EXACTLY );

				final int maxH = View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED );

				textViewFumetto.measure(  maxW, maxH );

				LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams( textViewFumetto.getMeasuredWidth(), textViewFumetto.getMeasuredHeight() );

				textViewFumetto.setLayoutParams( lp0 );

				lin.addView( textViewFumetto );

			}

			else if (bubbles.get( i ).elements.get( j ).image != null && bubbles.get( i ).elements.get( j ).image.length()>0)
			{

				ImageView imageViewFumetto = new ImageView(this);

				Drawable drawableFumetto = _drawableFactory.getSelectorDrawable(bubbles.get(i).elements.get(j).image, bubbles.get(i).elements.get(j).image, null,

						bubbles.get(i).elements.get(j).image, null);

				imageViewFumetto.setImageDrawable( drawableFumetto );

				lin.addView(imageViewFumetto);
			}

			}

			// Views added by the hook go in before the bubble is measured, so they count toward
			// its size.
			setFumetto_addOtherElementDraw(lin);

			final int  maxW = View.MeasureSpec.makeMeasureSpec( bubbles.get( i ).width, View.MeasureSpec.EXACTLY );
			final int maxH = View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED );

			lin.measure( maxW, maxH );



			// A bubble taller than its configured height is measured again at exactly that height,
			// so its content is cut to fit.
			if ( bubbles.get( i ).height != -1 ) {

				if ( lin.getMeasuredHeight() > bubbles.get( i ).height ) {

					final int maxW0 = View.MeasureSpec.makeMeasureSpec( bubbles.get( i ).width, View.MeasureSpec.EXACTLY );
					final int maxH0 = View.MeasureSpec.makeMeasureSpec( bubbles.get( i ).height, View.MeasureSpec.EXACTLY );

					lin.measure( maxW0, maxH0 );

				}

			}




			w = lin.getMeasuredWidth();
			h = lin.getMeasuredHeight();

			int w_anchor = 0;
			int h_anchor = 0;

			// The anchor image's bitmap size is reserved beyond the bubble on its anchored side;
			// without a bitmap that space is 0.
			BitmapDrawable bmd = ( BitmapDrawable ) _drawableFactory.getDrawable( bubbles.get( i ).anchorImg, null );

			if ( bmd != null  ) {


				if ( bmd.getBitmap() != null ) {

					h_anchor = bmd.getBitmap().getHeight();

					w_anchor = bmd.getBitmap().getWidth();

				}

			}



			// Centred example: hole left 100, width 200, bubble w 120 gives left 100 + 40 = 140
			// and right 300 - 40 = 260.
			if ( bubbles.get( i ).anchor.equals( UP ) || bubbles.get( i ).anchor.equals( BOTTOM ) ) {

				// bubble above or below the hole: horizontal alignment follows the direction
				if ( bubbles.get( i ).direction.equals( START ) ) {

					new_left_canvas = leftCavas;

					new_right_canvas = new_left_canvas + w;

				}

				else if ( bubbles.get( i ).direction.equals( END ) ) {

					new_right_canvas = ( leftCavas + wCanvas );

					new_left_canvas = ( new_right_canvas - w );

				}

				else {

					new_left_canvas = ( leftCavas + ( ( wCanvas - w ) >> 1 ) );

					new_right_canvas = ( leftCavas + wCanvas - ( ( wCanvas - w ) >> 1 ) );

				}


				// Example: hole top 400, h 150, anchor 20 gives top 230 and bottom 400, so the
				// anchor strip sits between the bubble and the hole.
				if ( bubbles.get( i ).anchor.equals( UP ) ) {

					new_top_canvas = topCanvas - h - h_anchor;

					new_bottom_canvas = topCanvas;

				}

				else {

					new_top_canvas = ( topCanvas + hCanvas );

					new_bottom_canvas = new_top_canvas + h + h_anchor;

				}

			}

			else {

				// bubble beside the hole: vertical alignment follows the direction
				if ( bubbles.get( i ).direction.equals( START ) ) {

					new_top_canvas = topCanvas;

					new_bottom_canvas = new_top_canvas + h;

				}

				else if ( bubbles.get( i ).direction.equals( END ) ) {

					new_bottom_canvas = ( topCanvas + hCanvas );

					new_top_canvas = ( new_bottom_canvas - h );

				}

				else {

					new_top_canvas = ( topCanvas + ( ( hCanvas - h ) >> 1 ) );

					new_bottom_canvas = ( topCanvas + hCanvas - ( ( hCanvas - h ) >> 1 ) );

				}


				// Any anchor other than LEFT in this branch puts the bubble to the right, starting
				// at the hole's right edge.
				if ( bubbles.get( i ).anchor.equals( LEFT ) ) {

					new_left_canvas = leftCavas - w - w_anchor;

					new_right_canvas = leftCavas;

				}

				else {

					new_right_canvas = ( leftCavas + wCanvas ) + w + w_anchor;

					new_left_canvas = leftCavas + wCanvas;

				}

			}


			// When the hook returns true, the rect's top is clamped at 0 and its bottom is capped.
			if(  tryOttimizzazione() )
			{

				if ( new_top_canvas < 0 ) {

					new_top_canvas = 0;

				}

				if ( new_bottom_canvas > androidx.activity.h0_2.K() ) {

					new_bottom_canvas = androidx.activity.h0_2.K();

				}

			}

			bubbles.get( i ).rect = new Rect( new_left_canvas, new_top_canvas, new_right_canvas, new_bottom_canvas );

		}
		return tutorialDescriptor;
	}

	/**
	 * Exposes the private setFumetto to the inner layouts; it changes the given descriptor and
	 * returns it.
	 */
	public static TutorialDescriptor applyFumetto(TutorialActivity tutorialActivity, TutorialDescriptor tutorialDescriptor) {
		return tutorialActivity.setFumetto(tutorialDescriptor);
	}

	public void setFumetto_addOtherElementDraw( LinearLayout fumetto ) {

		
	}

	public void onClickListenerScreenRootView( View rootView ) {

	

		rootView.setOnClickListener( new android.view.View.OnClickListener( ) {

			@Override
			public void onClick( View v ) {

				finishActivityHelp();

			}

		} );

	}

	/**
	 * Hook that receives the empty frame and the filled holes layout; its result picks the content
	 * view.
	 */
	public boolean afterCreate(FrameLayout frameLayout, HolesLayout holesLayout) {

		return false;
	}

	public static void positionTutorials(TutorialActivity tutorialActivity) {
		tutorialActivity.positionTutorials();
	}

/**
 * Touchable view sized to a hole; it keeps the bubble views tied to it and a flag for whether they
 * are shown.
 */
public class CustomView extends LinearLayout {
        
    final TutorialActivity tutorialActivity;
        
    private ArrayList<LinearLayout> fumettiViewList;
        
    private boolean areFumettiOnScreen = false;

    public boolean isAreFumettiOnScreen() {
        return areFumettiOnScreen;
    }

    public void setAreFumettiOnScreen(boolean areFumettiOnScreen) {
        this.areFumettiOnScreen = areFumettiOnScreen;
    }

    public CustomView(TutorialActivity tutorialActivity, Context context) {
        super(context);
        this.tutorialActivity = tutorialActivity;

    }

    /**
     * The inner-class constructor uses the enclosing activity as its owner.
     */
    public CustomView(Context context) {
        this(TutorialActivity.this, context);
    }

    public static boolean readAreFumettiOnScreen(CustomView customView) {
        return customView.areFumettiOnScreen;
    }

    public static void writeAreFumettiOnScreen(CustomView customView, boolean fumettiOnScreen) {
        customView.areFumettiOnScreen = fumettiOnScreen;
    }

    public static void setFumettiViewsStatic( CustomView customView, ArrayList fumettiViews ) {
        customView.setFumettiViews(fumettiViews);
    }
        
    public ArrayList<LinearLayout> getFumettiViewList() {
        return fumettiViewList;
    }

    private void setFumettiViews(ArrayList<LinearLayout> fumettiViews) {
        this.fumettiViewList = fumettiViews;
    }

}

/**
 * Full-screen dim overlay that owns the hole views and records the current hole, which onDraw_
 * clears from the background.
 */
public class HolesLayout extends MPFrameLayout {
    final List<CustomView> customViewList = new ArrayList<>();

    private final Paint eraser;

    /**
     * Returns 0 for null, empty or unparsable input; "12px" gives 0.
     */
    public int convertStringIntValue(String pValue)
    {

        int valueReturn = 0;

        if ( pValue != null && pValue.length() > 0 ) {
            try {
                valueReturn = ( Integer.parseInt( pValue ) );
            }
            catch ( Exception ex ) {}
        }

        return valueReturn;


    }

    public Hole getCurrentHole()
    {
        return currentHole;
    }



    public Hole getCurrentHoleOpen()
    {
        return currentHoleOpen;
    }



    public Paint getEraser()
    {
        return eraser;
    }

    private Hole currentHole;

    private Hole currentHoleOpen;

    private TutorialDescriptor currentTutorialDescriptor;


    public CustomView createNewTouchableView() {
        return new CustomView(tutorialActivity,tutorialActivity);
    }

    public void setBackgroundCustomView_( CustomView  customView ) {
        customView.setBackgroundDrawable( getResources().getDrawable( DrawableRes.tut_stroke_button ) );
    }

    protected static final int FUMETTO_BACKGROUND_RGB = 0xfff3f3f3;


    public void setBackgroundBodyPopUp( LinearLayout fumetto ,CustomView customView ) {
    }

    /**
     * Right and bottom margins of hole views; both are 0, so only the left and top margins place a
     * view.
     */
    protected static final int COSTANT_LEFT = 0;
    protected static final int COSTANT_RIGHT = 0;

    final TutorialActivity tutorialActivity;

    public TutorialDescriptor getCurrentTutorialDescriptor() {
        return currentTutorialDescriptor;
    }

    public HolesLayout(Context context) {
        this(TutorialActivity.this, context);
    }

    public HolesLayout(TutorialActivity act,Context context) {
        super(context);

        tutorialActivity = act;

        // A ViewGroup skips onDraw by default; this makes the hole clearing in onDraw_ run.
        setWillNotDraw(false);

        // The overlay colour comes from an overridable hook, so subclasses can change the dimming.
        setBackgroundColor(backGroundScreenHelp());

        eraser = new Paint();
        eraser.setColor(0xFFFFFFFF);
        eraser.setAntiAlias(true);
        // CLEAR mode makes drawRect wipe pixels to transparent, cutting the hole through the dim
        // background.
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));


    }

    public static CustomView getCurrentCustomViewOf(HolesLayout holesLayout) {
        return holesLayout.currentCustomView;
    }

    public static Hole getCurrentHoleOf(HolesLayout holesLayout) {
        return holesLayout.currentHole;
    }

    public static void setCurrentCustomViewOf(HolesLayout holesLayout, CustomView customView) {
        holesLayout.currentCustomView = customView;
    }

    public static void setCurrentHoleOf(HolesLayout holesLayout, Hole currentHole) {
        holesLayout.currentHole = currentHole;
    }

    public static void setCurrentHoleOpenOf(HolesLayout holesLayout, Hole currentHoleOpen) {
        holesLayout.currentHoleOpen = currentHoleOpen;
    }

    public static void setCurrentTutorialDescriptorOf(HolesLayout holesLayout,
            TutorialDescriptor tutorialDescriptor) {
        holesLayout.currentTutorialDescriptor = tutorialDescriptor;
    }

    public int backGroundScreenHelp() {
        return -1442840576;
    }

    /**
     * Registers a HoleLayoutListener on the root view with the hole, a new touchable view and a
     * new list, not this layout's customViewList field.
     */
    public void addHole(TutorialDescriptor tutorialDescriptorOriginale) {

        ArrayList customViewList = new ArrayList<>();

        TutorialDescriptor tutorialDescriptor = TutorialActivity.applyFumetto( tutorialActivity, tutorialDescriptorOriginale);

        final Rect hole = tutorialDescriptor.hole ;

        final CustomView customView = createNewTouchableView();

        final TutorialDescriptor td =  tutorialDescriptorOriginale;

        final ViewTreeObserver viewTreeObserver = tutorialActivity.rootView.getViewTreeObserver();

        if( viewTreeObserver.isAlive() ) {
            viewTreeObserver.addOnGlobalLayoutListener(new HoleLayoutListener(this,hole,customView,td,customViewList,tutorialDescriptor));
        }


    }

    /**
     * Runs setFumetto again, sizes the view to exactly the hole and wires a click handler with
     * both holes, the marker and the descriptor.
     */
    public void setTouchableViewAfterGlobaleLayout(CustomView customView, TutorialDescriptor tutorialDescriptorOriginale,
                                                   OtmlMarker otmlMarker) {


        TutorialDescriptor tutorialDescriptor = TutorialActivity.applyFumetto( tutorialActivity, tutorialDescriptorOriginale);


        final Rect hole = tutorialDescriptor.hole;
        Rect openHole = tutorialDescriptor.openHole;

        final Hole currentHole = new Hole( androidx.activity.h0_2.F( 10 ),hole );

        final Hole currentHoleOpen = new Hole(androidx.activity.h0_2.F( 10 ),openHole );

        customView.measure(MeasureSpec.makeMeasureSpec( hole .width(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec( hole .height(), MeasureSpec.EXACTLY));

        final FrameLayout.LayoutParams customViewLayoutParams = new FrameLayout.LayoutParams(
                customView.getMeasuredWidth(), customView.getMeasuredHeight());

        // Margins place the view at the hole's top-left corner: a hole at (20, 100) gives a left
        // margin of 20 and a top margin of 100.
        customViewLayoutParams.setMargins(hole.left, hole.top, COSTANT_LEFT, COSTANT_RIGHT );

        customView.setLayoutParams( customViewLayoutParams );

        setBackgroundCustomView_( customView );

        customView.setOnTouchListener(new TintOnTouchListener());



        customView.setOnClickListener(new HoleClickHandler(this,currentHole,currentHoleOpen,otmlMarker,tutorialDescriptorOriginale));

    }

    /**
     * The marker is told it is selected when currentHole is enabled and both view and marker are
     * non-null; otherwise it is told it is deselected whenever the marker is non-null.
     */
    public void changeColorCerchietto(boolean enabled,Hole currentHole,OtmlMarker otmlMarker,CustomView customView) {
        if (currentHole.enabled) {

            if (customView != null && otmlMarker != null) {

                otmlMarker.onSelectionChanged(customView,true);

            }


        } else {
            if (otmlMarker != null) {

                otmlMarker.onSelectionChanged(customView,false);

            }
        }
    }

    private CustomView currentCustomView ;


    /**
     * The view must be an ImageView; older platforms rotate it through AnimatorProxy, newer ones
     * through View.setRotation.
     */
    @TargetApi(11)
    public View setRotation(final Drawable drawable, final View view, final int rotation) {

        ((ImageView)view).setImageDrawable(drawable);

        final float rotationFloat = rotation;

        if (AnimatorProxy.NEEDS_PROXY) {
            AnimatorProxy.wrap(view).setRotation(rotationFloat);
        } else {
            view.setRotation(rotationFloat);
        }
        return view;
    }


    @Override
    public void onDraw(Canvas canvas) {

        // The hole is cleared before super.onDraw draws, so child views painted afterwards stay
        // visible over it.
        onDraw_(canvas);

        super.onDraw(canvas);

    }

    /**
     * Clears the current hole's rect only when a hole is set and enabled; otherwise the whole
     * background stays dim.
     */
    public void onDraw_(Canvas canvas) {

        Hole currentHole= this.currentHole;

        if (currentHole != null) {

            if (currentHole.enabled) {

                // This is called with a matching save in this method.
                canvas.save();

                canvas.drawRect(this.currentHole.rect, eraser);

                canvas.restore();

            }

        }

    }

}
}
