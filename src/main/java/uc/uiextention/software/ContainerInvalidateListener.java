/*
 * Passes update notifications from the software list on to the container view by calling
 * invalidate on it each time.
 */
package uc.uiextention.software;

import uc.uibase.UpdateListener;

// invalidates the container view
final class ContainerInvalidateListener implements UpdateListener {
	private RestoreSoftListViewContainer container = null;

	ContainerInvalidateListener(RestoreSoftListViewContainer softwareContainer) {
		container = softwareContainer;
	}

	@Override
	public final void onUpdate() {
		container.invalidate();
	}
}
