/*
 * Fronts a single ScanWindow that is the view's root, turning a health score into a rating label
 * and colour and forwarding scan state, storage figures and summary text to it. Labels and colours
 * are loaded once at class load. setScanning starts or stops the window's animation together with
 * its scanning flag.
 */
package uc.uiextention.optimize;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;
import uc.uibase.UIContainerView;
import uc.uibase.UpdateListener;

public class OptimizeScanWindowContainer extends UIContainerView implements UpdateListener {

    private static final String goodLabel;
    private static final String normalLabel;
    private static final String badLabel;
    private static final int goodColor;
    private static final int normalColor;
    private static final int badColor;

    static {
        Resources rs = AppState.appContext.getResources();

        goodLabel = rs.getString(R.string.optimize_scan_result_good);
        normalLabel = rs.getString(R.string.optimize_scan_result_normal);
        badLabel = rs.getString(R.string.optimize_scan_result_bad);
        goodColor = rs.getColor(R.color.optimize_color_good);
        normalColor = rs.getColor(R.color.optimize_color_normal);
        badColor = rs.getColor(R.color.optimize_color_bad);
    }
    private ScanWindow resultItem = null;

    public OptimizeScanWindowContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptimizeScanWindowContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resultItem = new ScanWindow();

        resultItem.setInvalidator(this);
        setRootElement(resultItem);
    }

    @Override
    public final void onUpdate() {
        // postInvalidate may be called from a thread other than the UI thread.
        postInvalidate();
    }

    public final void showScore(int score) {
        int scoreColor = 0;
        // Scores of 85 and up rate good, 70 to 84 normal and below 70 bad, so 84 is normal and 69
        // bad; the three branches cover every int, so the initial colour 0 is always replaced.
        if (score >= 85) {
            resultItem.setEvaluation(goodLabel);
            scoreColor = goodColor;
        } else if (score >= 70 && score < 85) {
            resultItem.setEvaluation(normalLabel);
            scoreColor = normalColor;
        } else if (score < 70) {
            resultItem.setEvaluation(badLabel);
            scoreColor = badColor;
        }
        // showScore hands the score over with setScore, while showResultScore below uses
        // setTargetScore and also requests a redraw.
        resultItem.setScore(score, scoreColor);
    }

    /**
     * setStorage and setScoreVisible redraw at once; setSummary, setEvaluationVisible and
     * setSummaryVisible only change the window's state.
     */
    public final void setStorage(long usedSize, long unusedSize) {
        resultItem.setMemory(usedSize, unusedSize);
        invalidate();
    }

    public final void setSummary(String sum) {
        resultItem.setSummaryText(sum);
    }

    public final void setScoreVisible(boolean visible) {
        resultItem.setShowHealth(visible);
        invalidate();
    }

    public final void resetResult() {
        // The animation is stopped before the summary stops scrolling.
        resultItem.stopAnimation();
        resultItem.stopSummaryScrolling();
    }

    public final void showResultScore(int score) {
        int scoreColor = 0;
        // Same rating rules as showScore.
        if (score >= 85) {
            resultItem.setEvaluation(goodLabel);
            scoreColor = goodColor;
        } else if (score >= 70 && score < 85) {
            resultItem.setEvaluation(normalLabel);
            scoreColor = normalColor;
        } else if (score < 70) {
            resultItem.setEvaluation(badLabel);
            scoreColor = badColor;
        }
        resultItem.setTargetScore(score, scoreColor);
        invalidate();
    }

    public final void setEvaluationVisible(boolean visible) {
        resultItem.setShowEvaluation(visible);
    }

    public final void setScanning(boolean scanning) {
        // Starting sets the flag before the animation starts, and stopping reverses that order,
        // stopping the animation before clearing the flag.
        if (scanning) {
            resultItem.setScanning(true);
            resultItem.startAnimation();
        } else {
            resultItem.stopAnimation();
            resultItem.setScanning(false);
        }
        invalidate();
    }

    public final void setSummaryVisible(boolean visible) {
        resultItem.setSummaryVisible(visible);
    }

}
