/*
 * Stand-in for HighLight (zhy.com.highlight, a first-run guide overlay; not served): darkens the
 * screen but for the highlighted views and shows a guide layout beside each. Own small
 * implementation of the members the app calls.
 */
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

/** The guide stands below the highlighted view, from its horizontal middle. */
public class OnBottomPosCallback extends OnBaseCallback {

    public OnBottomPosCallback() {
    }

    public OnBottomPosCallback(float offset) {
        super(offset);
    }

    @Override
    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        marginInfo.leftMargin = rectF.right - rectF.width() / 2;
        marginInfo.topMargin = rectF.bottom + offset;
    }
}
