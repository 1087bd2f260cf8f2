package uc.ucsafebox.ui;

public interface PathSelectedListener {
	/**
	 * Receives the chosen path and whether the original file is kept.
	 */
	void onResult(final String path, boolean keepOriginal);
}
