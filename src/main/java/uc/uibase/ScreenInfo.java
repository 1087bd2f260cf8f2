package uc.uibase;

/**
 * Display density read by UIComponent's touch slop; set by Density.init.
 */
final class ScreenInfo {
	static float density = 1f;
}
