/*
 * Draws a header panel that callers drive through setters. setScanning toggles the rotating scan
 * image and label, setScore and setTargetScore show the score with stars, and setMemory and
 * setSummaryText feed the memory view and the scrolling line. A score change through
 * setTargetScore animates: each needsRedraw call slides the old score up out of a clipped band
 * while the new one rises into it, then commits the new score. setSize lays out the children and
 * uses the current orientation to decide whether memory appears as the bar child or as text drawn
 * in draw2. startAnimation and stopAnimation create and end a ProgressTicker bound to this window.
 */
package uc.uiextention.optimize;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;
import uc.uibase.ItemContainer;

/**
 * Header panel showing a rotating scan animation, a health score with five stars, an evaluation
 * line, memory use (a bar in portrait, text otherwise), a scrolling summary line, a divider and a
 * bottom edge.
 */
public final class ScanWindow extends ItemContainer{
	/**
	 * Read once from resources when the class loads and shared by every instance, so
	 * AppState.appContext must be set before first use.
	 */
	private static final float scanX;
	private static final float scanY;
	private static final float scanWidth;
	private static final float scanHeight;
	private static final float textX;
	private static final float textY;
	private static final float scanTextSize;
	private static final float cutOffY;
	private static final float healthTextSize;
	private static final float healthMidX;
	private static final float healthMidY;
	private static final float scoreSize;
	private static final float evaluationTextSize;
	private static final float evaluationX;
	private static final float evaluationY;
	private static final float starMarginLeft;
	private static final float memoryWindowY;
	private static final float memoryWindowHeight;
	private static final float resultTextHeight;
	private static final float resultTextX;
	private static final float resultTextY;
	private static final float memoryUnusedPaddingRight;

	private static final int scanTextColor;
	private static final int scanBackgroundColor;
	private static final int healthTextColor;
	private static final int evaluationColor;
	private static final int disabledColor;
	private static final int memoryNumberColor;

	private static final String unusedMemoryText;
	private static final String scanningText;
	private static final String healthText;

	static{
		Resources res = AppState.appContext.getResources();
		scanX = res.getDimension(R.dimen.scan_window_anim_pos_x);
		scanY = res.getDimension(R.dimen.scan_window_anim_pos_y);
		scanWidth = res.getDimension(R.dimen.scan_window_anim_width);
		scanHeight = res.getDimension(R.dimen.scan_window_anim_height);
		textX = res.getDimension(R.dimen.scan_window_text_pos_x);
		textY = res.getDimension(R.dimen.scan_window_text_pos_y);
		scanTextSize = res.getDimension(R.dimen.scan_window_text_size);
		cutOffY = res.getDimension(R.dimen.scan_window_cut_off_role_pos_y);
		healthTextSize = res.getDimension(R.dimen.scan_window_health_text_size);
		healthMidX = res.getDimension(R.dimen.scan_window_health_mid_pos_x);
		healthMidY = res.getDimension(R.dimen.scan_window_health_mid_pos_y);
		scoreSize = res.getDimension(R.dimen.scan_window_score_size);
		evaluationTextSize = res.getDimension(R.dimen.scan_window_evaluation_text_size);
		evaluationX = res.getDimension(R.dimen.scan_window_evaluation_text_pos_x);
		evaluationY = res.getDimension(R.dimen.scan_window_evaluation_text_pos_y);
		starMarginLeft = res.getDimension(R.dimen.scan_window_star_margin_left);
		memoryWindowY = res.getDimension(R.dimen.scan_window_memory_window_pos_y);
		memoryWindowHeight = res.getDimension(R.dimen.scan_window_memory_window_height);
		resultTextHeight = res.getDimension(R.dimen.scan_window_result_text_height);
		resultTextX = res.getDimension(R.dimen.scan_window_result_text_pos_x);
		resultTextY = res.getDimension(R.dimen.scan_window_result_text_pos_y);
		memoryUnusedPaddingRight = res.getDimension(R.dimen.scan_window_memory_unused_text_padding_right);

		scanTextColor = res.getColor(R.color.scan_window_scan_text_color);
		scanBackgroundColor = res.getColor(R.color.scan_window_scan_bg_color);
		healthTextColor = res.getColor(R.color.scan_window_health_text_color);
		evaluationColor = res.getColor(R.color.scan_window_evaluation_text_color);
		disabledColor = res.getColor(R.color.optimize_item_text_disabled_color);
		memoryNumberColor = res.getColor(R.color.optimize_memory_number_color);

		unusedMemoryText = res.getString(R.string.scan_window_unused_memory);
		scanningText = res.getString(R.string.scan_window_scaning);
		healthText = res.getString(R.string.scan_window_health);
	}
	private boolean scanning = false;
	private boolean showHealth = false;
	private boolean showEvaluation = false;
	Drawable scanBackground = null;
	Drawable scanForeground = null;
	/**
	 * This field is package-visible. draw2 rotates the foreground by animFrame times 30 degrees,
	 * so frame 3 turns it 90 degrees.
	 */
	int animFrame = 0;
	/**
	 * Created by startAnimation and cleared by stopAnimation. Null means no ticker exists.
	 */
	private ProgressTicker animator = null;
	private int score = 0;
	private int scoreColor = Color.BLACK;
	/**
	 * While true, draw2 paints both the old score, faded by alpha, and the target score, and
	 * needsRedraw moves both each call.
	 */
	private boolean animating = false;
	private int alpha = 255;
	private int targetScore = 0;
	private int targetColor = 0;
	private float scoreX = 0;
	/**
	 * Vertical centre of the shown score. It can start at healthMidY because static fields are set
	 * before instance fields initialise.
	 */
	private float scoreY = healthMidY;
	private float targetScoreY = 0;
	private String evaluation = null;
	private MemoryDemandView memoryBar = null;
	private MarqueeTextItem starsView = null;
	private Drawable divider = null;
	/**
	 * Used for the text form shown when the orientation is not portrait; the bar child receives
	 * both values.
	 */
	private long unusedMemory = 0;
	private boolean showMemory = false;

	public ScanWindow() {
		Resources res = AppState.appContext.getResources();
		divider = res.getDrawable(R.drawable.divider);
		solidStar = res.getDrawable(R.drawable.optimize_solid_star);
		hollowStar = res.getDrawable(R.drawable.optimize_hollow_star);
		scanBackground = res.getDrawable(R.drawable.scan_bg);
		scanForeground = res.getDrawable(R.drawable.scan_fore);
		bottomEdge = res.getDrawable(R.drawable.scan_window_bottom_edge);
		// The memory bar becomes a child immediately, while the summary view joins only through
		// setSummaryVisible(true).
		memoryBar = new MemoryDemandView();
		this.appendChild(memoryBar);
		starsView = new MarqueeTextItem();
	}
	/**
	 * Draws a number and five stars centred on y, clipped to a band one score line high around
	 * healthMidY. During a slide, each number shows only where it overlaps that band.
	 */
	private final void drawScore(Canvas canvas, int alpha, int score, int color, float x, float y){
		paint.setColor(color);
		paint.setTextSize(scoreSize);
		float scoreWidth = paint.measureText("" + score);
		float scoreHeight = paint.descent() - paint.ascent();
		canvas.save();
		canvas.clipRect(0f, healthMidY - scoreHeight / 2f, width, healthMidY + scoreHeight / 2f); 
		paint.setAlpha(alpha);
		// y is the vertical centre, so the text box starts half a line higher.
		canvas.translate(x, y - scoreHeight / 2f);
		canvas.drawText("" + score, 0, -paint.ascent(), paint);
		canvas.restore();
		if(solidStar != null && hollowStar != null){
			canvas.save();
			canvas.clipRect(0f, healthMidY - scoreHeight / 2f, width, healthMidY + scoreHeight / 2f);
			// The stars start after the number plus starMarginLeft and are centred on y using
			// their own height.
			canvas.translate(x + scoreWidth + starMarginLeft, y - solidStar.getIntrinsicHeight() / 2);
			int solidNum = 5;
			// Score bands set the solid star count: 95 and up gives 5, 80 to 94 gives 4, 60 to 79
			// gives 3, and 30 to 59 gives 2. Anything lower, including negative scores, gives 1.
			// For example, 85 draws four solid stars and one hollow.
			if(score >= 95){
				solidNum = 5;
			}
			else if(score >= 80 && score < 95){
				solidNum = 4;
			}
			else if(score >= 60 && score < 80){
				solidNum = 3;
			}
			else if(score >= 30 && score < 60){
				solidNum = 2;
			}
			else{
				solidNum = 1;
			}
			for(int i = 0; i < 5; i++){
				Drawable d = null;
				if(i + 1 > solidNum){
					d = hollowStar;
				}
				else{
					d = solidStar;
				}
				// Alpha is stored on the shared star drawables, so it is set again before every
				// draw.
				d.setAlpha(alpha);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				d.draw(canvas);
				canvas.translate(d.getIntrinsicWidth(), 0);
			}
			canvas.restore();
		}
	}
	public final void startAnimation() {
		// A call while a ticker already exists does nothing, so repeated starts never create a
		// second ticker.
		if(animator == null){
			animator = new ProgressTicker(this);
			animator.start();
		}	
	}
	@Override
	public final void setSize(int width, int height){
		super.setSize(width, height);
		if(memoryBar != null){
			memoryBar.setSize(this.width, (int)memoryWindowHeight);
			memoryBar.setPosition(0, (int)memoryWindowY);
			// Orientation is read on every resize. Portrait shows the bar child; any other
			// orientation hides it and draws the free-memory text in draw2 instead.
			int orientation = AppState.appContext.getResources().getConfiguration().orientation;
			this.memoryBar.setVisible(orientation == Configuration.ORIENTATION_PORTRAIT);
			this.showMemory = !(orientation == Configuration.ORIENTATION_PORTRAIT);
		}
		if(starsView != null){
			// The summary view is laid out here even when it is not a child, so setSummaryVisible
			// can show it in place.
			starsView.setSize((int)(this.width - resultTextX * 2f), (int)resultTextHeight);
			starsView.setPosition((int)resultTextX, (int)resultTextY);
		}
	}
	
	public final void setMemory(long used, long unused){
		this.unusedMemory = unused;
		// memoryBar is created in the constructor, so it is non-null here.
		this.memoryBar.setMemory(used, unused);
	}
	private Drawable solidStar;
	private Drawable hollowStar;
	private Drawable bottomEdge;

	@Override
	public final void draw2(Canvas canvas){
		super.draw2(canvas);
		paint.setColor(scanBackgroundColor);
		// A full-size fill is painted after super.draw2, covering whatever the base class drew;
		// the children then go on top.
		canvas.drawRect(new RectF(0, 0, width, height), paint);
		this.drawChildren(canvas);
		if(scanning){
			if(scanBackground != null){
				canvas.save();
				canvas.translate(scanX, scanY);
				scanBackground.setBounds(0, 0, (int)scanWidth, (int)scanHeight);
				scanBackground.draw(canvas);
				scanForeground.setBounds(0, 0, (int)scanWidth, (int)scanHeight);
				canvas.rotate(animFrame * 30, scanWidth / 2, scanHeight / 2);
				scanForeground.draw(canvas);
				canvas.restore();
			}
			paint.setColor(scanTextColor);
			paint.setTextSize(scanTextSize);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.save();
			canvas.translate(textX, textY);
			canvas.drawText(scanningText, 0, -paint.ascent(), paint);
			canvas.restore();
		}
		if(this.showHealth){
			paint.setColor(healthTextColor);
			paint.setTextSize(healthTextSize);
			paint.setTextAlign(Paint.Align.LEFT);
			String healthStr = healthText + "  ";
			float healthHeight = paint.descent() - paint.ascent();
			float healthWidth = paint.measureText(healthStr);
			canvas.save();
			canvas.translate(healthMidX, healthMidY - healthHeight / 2f);
			canvas.drawText(healthStr, 0, -paint.ascent(), paint);
			canvas.restore();
			// The score begins right after the label, whose measured width includes its two
			// trailing spaces.
			scoreX = (int)(healthMidX + healthWidth);
			// During a slide, the old score fades with alpha while the target is drawn fully
			// opaque.
			if(animating){
				drawScore(canvas, alpha, score, scoreColor, scoreX, scoreY);
				drawScore(canvas, 255, targetScore, targetColor, scoreX, targetScoreY);
			}
			else{
				drawScore(canvas, 255, score, scoreColor, scoreX, scoreY);
			}
		}
		if(this.showEvaluation){
			if(!TextUtils.isEmpty(evaluation)){
				paint.setTextSize(evaluationTextSize);
				canvas.save();
				canvas.translate(evaluationX, evaluationY);
				paint.setColor(evaluationColor);
				canvas.drawText(evaluation, 0, -paint.ascent(), paint);
				canvas.restore();
			}
		}
		if(this.showMemory){
			paint.setTextSize(evaluationTextSize);
			// The stored value is divided by 1024 twice and truncated, so 52428800 shows as 50.
			// The label, number and M are drawn as three separate runs so the number can take its
			// own colour.
			String unusedMemoryStr = String.valueOf((int)((unusedMemory / 1024f) / 1024f));
			String stringDraw = unusedMemoryText + unusedMemoryStr + 'M';
			float stringWidth = paint.measureText(stringDraw);
			// The text is right-aligned by hand: its start x is the width minus the padding minus
			// the width of the whole string.
			float stringX = width - memoryUnusedPaddingRight - stringWidth;
			canvas.save();
			canvas.translate(stringX, evaluationY);
			paint.setColor(disabledColor);
			canvas.drawText(unusedMemoryText, 0, -paint.ascent(), paint);
			paint.setColor(memoryNumberColor);
			stringWidth = paint.measureText(unusedMemoryText);
			canvas.drawText(unusedMemoryStr, stringWidth, -paint.ascent(), paint);
			paint.setColor(disabledColor);
			stringWidth += paint.measureText(unusedMemoryStr);
			canvas.drawText("M", stringWidth, -paint.ascent(), paint);
			canvas.restore();
		}
		canvas.save();
		canvas.translate(0, cutOffY);
		divider.setBounds(0, 0, width, divider.getIntrinsicHeight());
		divider.draw(canvas);
		canvas.restore();
		if(bottomEdge != null){
			canvas.save();
			// Three 1-pixel lines in three grey tones fill the last three rows. They are drawn
			// only when the bottomEdge drawable was loaded.
			canvas.translate(0, this.height - 3);
			paint.setColor(Color.rgb(246, 248, 249));
			canvas.drawLine(0, 0, width, 0, paint);
			paint.setColor(Color.rgb(165, 172, 180));
			canvas.drawLine(0, 1, width, 1, paint);
			paint.setColor(Color.rgb(181, 188, 196));
			canvas.drawLine(0, 2, width, 2, paint);
			canvas.restore();
		}
	}

	public final void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}

	public final void setScanning(boolean scanning) {
		this.scanning = scanning;
		this.invalidate();
	}

	public final void setScore(int score, int color) {
		// Sets the shown score directly, with no slide. A slide already running still ends by
		// replacing this value with the target.
		this.score = score;
		this.scoreColor = color;
		this.invalidate();
	}

	public final void stopAnimation() {
		if(animator != null){
			// Sets the ticker's stop flag and interrupts it, then clears the reference so
			// startAnimation can create a new one.
			animator.stopRequested = true;
			animator.interrupt();
			animator = null;
		}
	}

	public final void setSummaryText(String text) {
		if(starsView != null){
			this.starsView.setText(text);
		}
	}

	public final void setShowHealth(boolean show) {
		this.showHealth = show;
		this.invalidate();
	}

	public final void stopSummaryScrolling() {
		if(starsView != null){
			this.starsView.stopScrolling();
		}
	}

	public final void setShowEvaluation(boolean show) {
		this.showEvaluation = show;
		this.invalidate();
	}

	public final void setTargetScore(int score, int color) {
		this.targetScore = score;
		this.targetColor = color;
		paint.setTextSize(scoreSize);
		// The target starts one score line below the centre, outside the clip band, and slides up
		// into view from there.
		float h = paint.descent() - paint.ascent();
		this.scoreY = healthMidY;
		this.targetScoreY = healthMidY + h;
		this.alpha = 255;
		this.animating = true;
		this.invalidate();
	}
	
	@Override
	protected final boolean needsRedraw(){
		boolean r = false;
		// Each call moves both numbers up 5 pixels and lowers alpha by 50, never below 50. With a
		// 30-pixel line, the target reaches healthMidY after 6 calls, with alpha going 205, 155,
		// 105, 55, 50, 50. The target then becomes the score and the slide stops, so later calls
		// return false.
		if(this.animating){
			scoreY = scoreY - 5;
			targetScoreY = targetScoreY - 5;
			alpha = alpha - 50;
			if(alpha < 50){
				alpha = 50;
			}
			if(targetScoreY <= healthMidY){
				this.score = this.targetScore;
				this.scoreColor = this.targetColor;
				this.scoreY = healthMidY;
				this.animating = false;
			}
			r = true;
		}
		return r;
	}

	public final void setSummaryVisible(boolean show) {
		if(show){
			// Showing twice does nothing, so the view is never appended twice. Hiding stops
			// scrolling and removes the view even if it was not a child.
			if(this.children.contains(starsView)){
				return;
			}
			this.starsView.startScrolling();
			this.starsView.setSize((int)(this.width - resultTextX * 2f), (int)resultTextHeight);
			this.starsView.setPosition((int)resultTextX, (int)resultTextY);
			this.appendChild(starsView);
		}
		else{
			this.starsView.stopScrolling();
			this.children.remove(starsView);
		}
		this.invalidate();
	}
}
