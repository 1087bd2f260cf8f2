package uc.ucsafebox.ui;

public interface PathSelectedListener {
	/**
	 * Receives the chosen path and whether it is the privacy folder.
	 */
	void onResult(final String path, boolean isPrivacyFolder);
}
