/*
 * Pairs each attribute array, which is passed to obtainStyledAttributes, with int constants giving
 * each attribute's position in that array, so a TypedArray lookup such as
 * getString(SliderToggle_onText) reads the right entry. An index must equal the position of its
 * attribute's id in the array; reordering an array without renumbering its indices makes lookups
 * read a different attribute.
 */
package com.evvalor.widget;

/**
 * Styleable attribute arrays and their indices.
 */
public final class StyleableResourceIds {

	/**
	 * One-entry array whose single index, CalloutLayout_overlayColor, is 0.
	 */
	public static final int[] CalloutLayout = {2130772005};

	public static final int CalloutLayout_overlayColor = 
			0;

	/**
	 * Two entries: layout_dockType reads position 0 and layout_dockTo position 1.
	 */
	public static final int[] CalloutLayout_Layout = 
			{2130772006, 2130772007};

	public static final int CalloutLayout_Layout_layout_dockType = 
			0;

	public static final int CalloutLayout_Layout_layout_dockTo = 
			1;

	/**
	 * Twelve entries read by VerticalSliderToggle's constructor; the indices below run from 0 to
	 * 11 in declaration order, so SliderToggle_onText = 3 picks the fourth id.
	 */
	public static final int[] SliderToggle = {2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998,
			2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004};

	public static final int SliderToggle_offText = 
			0;

	public static final int SliderToggle_offTextColor = 
			1;

	public static final int SliderToggle_offTextSize = 
			2;

	public static final int SliderToggle_onText = 3;

	public static final int SliderToggle_onTextColor = 
			4;

	public static final int SliderToggle_onTextSize = 
			5;

	public static final int SliderToggle_thumbText = 
			6;

	public static final int SliderToggle_thumbTextColor = 
			7;

	public static final int SliderToggle_thumbTextSize = 
			8;

	public static final int SliderToggle_thumbTextStyle = 
			9;

	public static final int SliderToggle_thumbDrawable = 
			10;

	public static final int SliderToggle_trackDrawable = 
			11;

	/**
	 * Twelve entries, indexed 0 to 11 from backgroundColor through outsideOffset in the order
	 * declared below.
	 */
	public static final int[] ViewPagerTabs = {2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013,
			2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019};

	public static final int ViewPagerTabs_backgroundColor = 
			0;

	public static final int ViewPagerTabs_backgroundColorPressed = 
			1;

	public static final int ViewPagerTabs_textColor = 
			2;

	public static final int ViewPagerTabs_textColorCenter = 
			3;

	public static final int ViewPagerTabs_lineColorCenter = 
			4;

	public static final int ViewPagerTabs_lineHeight = 
			5;

	public static final int ViewPagerTabs_tabPaddingLeft = 
			6;

	public static final int ViewPagerTabs_tabPaddingTop = 
			7;

	public static final int ViewPagerTabs_tabPaddingRight = 
			8;

	public static final int ViewPagerTabs_tabPaddingBottom = 
			9;

	public static final int ViewPagerTabs_textSize = 
			10;

	public static final int ViewPagerTabs_outsideOffset = 
			11;

	public static final int[] DepressedTextButton = 
			{2130771989};

	public static final int DepressedTextButton_depressBy = 
			0;

	/**
	 * Three entries: rotation at 0, centerDx at 1 and centerDy at 2.
	 */
	public static final int[] RotatedTextButton = {2130771990, 2130771991, 2130771992};

	public static final int RotatedTextButton_rotation = 
			0;

	public static final int RotatedTextButton_centerDx = 
			1;

	public static final int RotatedTextButton_centerDy = 
			2;

	/**
	 * Three entries: label at 0, icon at 1 and disabledDrawable at 2.
	 */
	public static final int[] LabeledIcon = {2130772020, 2130772021, 2130772022};

	public static final int LabeledIcon_label = 0;

	public static final int LabeledIcon_icon = 1;

	public static final int LabeledIcon_disabledDrawable = 
			2;

	/**
	 * Two entries: aspectX at 0 and aspectY at 1.
	 */
	public static final int[] ScaledRelativeLayout = 
			{2130772023, 2130772024};

	public static final int ScaledRelativeLayout_aspectX = 
			0;

	public static final int ScaledRelativeLayout_aspectY = 
			1;

	public static final int[] CustomFontTextView = {2130771988};

	public static final int CustomFontTextView_fontName = 
			0;

	public static final int[] CenterDockedImageView = {2130771987};

	public static final int CenterDockedImageView_dockAt = 
			0;

	/**
	 * The account menu buttons' title attribute.
	 */
	public static final int[] AccountSettingsMenuItem = {2130773056};

	/**
	 * Index of the single entry in the array above.
	 */
	public static final int AccountSettingsMenuItem_title = 
			0;

	/**
	 * Two entries, with aspectWidth at 0 and aspectHeight at 1.
	 */
	public static final int[] AspectRespectingImageView = {2130772992, 2130772993};

	public static final int AspectRespectingImageView_aspectWidth = 0;

	public static final int AspectRespectingImageView_aspectHeight = 1;
}
