/*
 * Integer codes for title text styles. The values 1 to 5 are distinct single choices, not bit
 * flags.
 */
package com.selriza.android.library.navigation;

/**
 * 导航栏标题文字样式，见 HeadNavigationView.setTitleTextStyle
 */
public class NavigationConfig {
	public static final int Bold = 1;
	public static final int TextLeftSkewX = 2;
	public static final int TextRightSkewX = 3;
	public static final int Underline = 4;
	public static final int StrikeThru = 5;
}
