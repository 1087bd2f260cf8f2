/*
 * Adds a checked flag to ItemGroup; only subclasses and same-package code can set it.
 */
package uc.uibase;

public abstract class CheckableComponent extends ItemGroup {
	protected boolean checked = false;

	protected final void setChecked(boolean check) {
		checked = check;
	}

}
