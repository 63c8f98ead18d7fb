/*
 * Stand-in for HighLight (zhy.com.highlight, a first-run guide overlay; not served): darkens the
 * screen but for the highlighted views and shows a guide layout beside each. Own small
 * implementation of the members the app calls.
 */
package zhy.com.highlight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.HighLight;

/** The overlay: a dark mask with the highlighted views cut out, and the guide layouts. */
public class HightLightView extends FrameLayout {

    private static final int MASK_COLOR = 0xCC000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<View> decors = new ArrayList<>();
    private final List<HighLight.ViewPosInfo> decorInfos = new ArrayList<>();
    private List<HighLight.ViewPosInfo> viewRects = new ArrayList<>();

    public HightLightView(Context context) {
        super(context);
        setWillNotDraw(false);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void addDecor(View decor, HighLight.ViewPosInfo info) {
        decors.add(decor);
        decorInfos.add(info);
        addView(decor);
    }

    public void setViewRects(List<HighLight.ViewPosInfo> viewRects) {
        this.viewRects = viewRects;
        for (int i = 0; i < decors.size(); i++) {
            HighLight.MarginInfo m = decorInfos.get(i).marginInfo;
            LayoutParams lp = (LayoutParams) decors.get(i).getLayoutParams();
            lp.leftMargin = (int) m.leftMargin;
            lp.topMargin = (int) m.topMargin;
            lp.rightMargin = (int) m.rightMargin;
            lp.bottomMargin = (int) m.bottomMargin;
            lp.gravity = (m.rightMargin != 0 && m.leftMargin == 0 ? android.view.Gravity.RIGHT : android.view.Gravity.LEFT)
                    | (m.bottomMargin != 0 && m.topMargin == 0 ? android.view.Gravity.BOTTOM : android.view.Gravity.TOP);
            decors.get(i).setLayoutParams(lp);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(MASK_COLOR);
        for (HighLight.ViewPosInfo info : viewRects) {
            if (info.lightShape != null) {
                info.lightShape.shape(canvas, info.rectF, paint);
            } else {
                canvas.drawRect(info.rectF, paint);
            }
        }
        canvas.restoreToCount(save);
        super.dispatchDraw(canvas);
    }
}
