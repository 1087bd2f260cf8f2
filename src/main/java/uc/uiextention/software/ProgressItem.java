package uc.uiextention.software;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import uc.uibase.UIComponent;

/**
 * Bar whose filled width is progress percent of the width. For example, progress 40 on a width of
 * 200 fills 80 px.
 */
public final class ProgressItem extends UIComponent {
	// the drawable used to draw the progress
	private Drawable progressDrawable = null;
	// the value of the progress, should be in [0, 100]
	private float progress = 0;

	public ProgressItem() {
	}

	// the progress is set by percentage value, it should be from 0 to 100
	public final void setProgress(float percent) {
		progress = percent;
		requestRootInvalidate();
	}

	@Override
	public final void draw2( Canvas canvas) {
		super.draw2(canvas);
		// Values outside 0 to 100 draw only the base component.
		if ((progressDrawable != null) && !(progress < 0) && !(progress > 100)) {
			progressDrawable.setBounds(0, 0, (int) (progress / 100.0 * width), height);
			progressDrawable.draw(canvas);
		}
	}

	public final void setProgressDrawable(Drawable drawable) {
		progressDrawable = drawable;
	}
}
