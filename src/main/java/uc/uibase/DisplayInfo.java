package uc.uibase;

/**
 * Display density read by ScrollList's drag and fling; set by Density.init.
 */
final class DisplayInfo {
	static float density = 1f;
}
