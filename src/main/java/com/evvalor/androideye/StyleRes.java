/*
 * Style and theme constants, each a static final int that callers inline at compile time, so a
 * changed value only takes effect in code recompiled against it.
 */
package com.evvalor.androideye;

public final class StyleRes
{
	/**
	 * AppTheme starts the run at 2131427328; each later name in this block adds one.
	 */
	public final static int AppTheme = 2131427328;
	public final static int com_facebook_loginview_default_style = 2131427329;
	public final static int com_facebook_loginview_silver_style = 2131427330;
	public final static int WindowTitleBackground = 2131427331;
	public final static int ColorPickerAnimation = 2131427332;
	public final static int NotificationText = 2131427333;
	public final static int NotificationTitle = 2131427334;
	public final static int BoldShadowCustomText = 2131427335;
	public final static int SignUpSignInHeader = 2131427336;
	public final static int ClearCornerButton = 2131427337;
	public final static int NoAutoCloseDialog = 2131427338;
	public final static int SimpleListStyle = 2131427339;
	public final static int DarkBoldText = 2131427340;
	public final static int DarkBoldTextSmall = 2131427341;
	public final static int LightText = 2131427342;
	public final static int LightTextSmall = 2131427343;
	public final static int VideoTitleEditText = 2131427344;
	public final static int ShareDestinationSeparatorText = 2131427345;
	public final static int OnboardingArrowText = 2131427346;
	public final static int ElapsedTimeText = 2131427347;
	public final static int OnboardingFragment = 2131427348;
	public final static int OnboardingFragmentFullScreen = 2131427349;

	/**
	 * The blank line splits the table by name only; values carry on by one per line from
	 * 2131427349 above up to 2131427360, so the Theme_ and Widget_ entries do not form a separate
	 * numeric range.
	 */
	public final static int Theme_CoachsEye = 2131427350;
	public final static int Theme_CoachsEye_OverlayMode = 2131427351;
	public final static int Theme_CoachsEye_NoTitleBar_FullScreen = 2131427352;
	public final static int Theme_CoachsEye_Translucent_NoTitleBar_FullScreen = 2131427353;
	public final static int Widget_CoachsEye_ActionBar = 2131427354;
	public final static int Widget_CoachsEye_ActionMode = 2131427355;
	public final static int Widget_CoachsEye_PopupMenu = 2131427356;
	public final static int Widget_CoachsEye_SpinnerStyle = 2131427357;
	public final static int Widget_CoachsEye_DropDown_ListView = 2131427358;
	public final static int Widget_CoachsEye = 2131427359;
	public final static int Widget_CoachsEye_Button = 2131427360;
	/**
	 * These last two leave that run and begin at 2131428416, so the highest value in the table is
	 * here, not on Widget_CoachsEye_Button.
	 */
	public final static int LightTextLarge = 2131428416;
	public final static int Theme_CoachsEye_FallInDialog = 2131428417;
}
