/*
 * Pairs each int[] array of ids with int index fields named Array_entry, whose values are
 * positions in that array, so Array[Array_entry] selects one id. For example,
 * FingerPaint[FingerPaint_strokeWidth] is FingerPaint[2], which is 2130968027's neighbour
 * 2130969027. The arrays are filled by field initializers and the indices by the static block,
 * which runs after them in textual order; until it runs, every index reads 0.
 */
package com.lorrinor.otml;

public final class StyleableIds
{
	public static int CustomPageIndicator_centered;
	public static int CustomPageIndicator_fillColor;
	public static int CustomPageIndicator_pageColor;
	public static int CustomPageIndicator_rectRatio;
	public static int CustomPageIndicator_shapeType;
	public static int CustomPageIndicator_size;
	public static int CustomPageIndicator_snap;
	public static int CustomPageIndicator_strokeColor;
	public static int CustomPageIndicator_strokeWidth;
	public static int DrawerTopDown_allowSingleTap;
	public static int DrawerTopDown_animateOnClick;
	public static int DrawerTopDown_bottomOffset;
	public static int DrawerTopDown_buttonSlider;
	public static int DrawerTopDown_content;
	public static int DrawerTopDown_handle;
	public static int DrawerTopDown_topOffset;
	public static int FingerPaint_bgcolor;
	public static int FingerPaint_strokeColor;
	public static int FingerPaint_strokeWidth;
	public static int GrainedLinearLayout_grain_alpha;
	public static int LoadingImageView_circleCrop;
	public static int LoadingImageView_imageAspectRatio;
	public static int LoadingImageView_imageAspectRatioAdjust;
	public static int PieStyle_full_scale;
	public static int PieStyle_start_angle;
	public static int RealViewSwitcher_interpolator;
	public static int SlidingUpPanelLayout_collapsedHeight;
	public static int SlidingUpPanelLayout_dragView;
	public static int SlidingUpPanelLayout_fadeColor;
	public static int SlidingUpPanelLayout_flingVelocity;
	public static int SlidingUpPanelLayout_shadowHeight;
	public static int TexturedLinearLayout_texture_alpha;
	/**
	 * Entries ascend, and the index fields follow the alphabetical order of their names, 0 to 8
	 * here; inserting an id means renumbering every later index.
	 */
	public static int[] CustomPageIndicator = { 2130968689, 2130968815, 2130968960, 2130968983, 2130968997, 2130969007, 2130969010, 2130969026, 2130969027 };
	public static int[] DrawerTopDown = { 2130968616, 2130968621, 2130968648, 2130968670, 2130968742, 2130968836, 2130969121 };
	/**
	 * The same two values sit at positions 7 and 8 of CustomPageIndicator, so
	 * FingerPaint_strokeColor (1) and CustomPageIndicator_strokeColor (7) lead to the same id,
	 * 2130969026.
	 */
	public static int[] FingerPaint = { 2130968643, 2130969026, 2130969027 };
	/**
	 * A one-entry array has a single index field, whose value is 0.
	 */
	public static int[] GrainedLinearLayout =
	{ 2130968835 };
	public static int[] LoadingImageView = { 2130968714, 2130968860, 2130968861 };
	public static int[] PieStyle = { 2130968832, 2130969018 };
	public static int[] RealViewSwitcher =
	{ 2130968866 };
	public static int[] SlidingUpPanelLayout = { 2130968725, 2130968773, 2130968809, 2130968817, 2130968996 };
	public static int[] TexturedLinearLayout =
	{ 2130969093 };

	static
	{
		// Each index must stay below its array's length; CustomPageIndicator has 9 entries, so 8
		// is its last valid index.
		CustomPageIndicator_centered = 0;
		CustomPageIndicator_fillColor = 1;
		CustomPageIndicator_pageColor = 2;
		CustomPageIndicator_rectRatio = 3;
		CustomPageIndicator_shapeType = 4;
		CustomPageIndicator_size = 5;
		CustomPageIndicator_snap = 6;
		CustomPageIndicator_strokeColor = 7;
		CustomPageIndicator_strokeWidth = 8;
		DrawerTopDown_allowSingleTap = 0;
		DrawerTopDown_animateOnClick = 1;
		DrawerTopDown_bottomOffset = 2;
		DrawerTopDown_buttonSlider = 3;
		DrawerTopDown_content = 4;
		DrawerTopDown_handle = 5;
		DrawerTopDown_topOffset = 6;
		FingerPaint_bgcolor = 0;
		FingerPaint_strokeColor = 1;
		FingerPaint_strokeWidth = 2;
		GrainedLinearLayout_grain_alpha = 0;
		LoadingImageView_circleCrop = 0;
		LoadingImageView_imageAspectRatio = 1;
		LoadingImageView_imageAspectRatioAdjust = 2;
		PieStyle_full_scale = 0;
		PieStyle_start_angle = 1;
		RealViewSwitcher_interpolator = 0;
		SlidingUpPanelLayout_collapsedHeight = 0;
		SlidingUpPanelLayout_dragView = 1;
		SlidingUpPanelLayout_fadeColor = 2;
		SlidingUpPanelLayout_flingVelocity = 3;
		SlidingUpPanelLayout_shadowHeight = 4;
		TexturedLinearLayout_texture_alpha = 0;
	}
}
