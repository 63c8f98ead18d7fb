/*
 * Stand-in for HighLight (zhy.com.highlight, a first-run guide overlay; not served): darkens the
 * screen but for the highlighted views and shows a guide layout beside each. Own small
 * implementation of the members the app calls.
 */
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.view.HightLightView;

/**
 * Builds the overlay: the anchor (by default the activity's content view) is covered; each
 * highlighted view is cut out of the dark mask in its shape, and its guide layout is placed by its
 * position callback. A tap on the overlay calls the click callback and takes the overlay away.
 */
public class HighLight {

    /** The margins of a guide layout inside the overlay. */
    public static class MarginInfo {
        public float leftMargin;
        public float topMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    /** Places a guide layout from the highlighted view's rectangle (rightMargin, bottomMargin: its distance from the overlay's right and bottom edges). */
    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    /** Cuts a highlighted view's shape out of the mask. */
    public interface LightShape {
        void shape(Canvas canvas, RectF rectF, Paint paint);
    }

    /** One highlighted view: its guide layout, its place and its shape. */
    public static class ViewPosInfo {
        public int layoutId;
        public RectF rectF = new RectF();
        public MarginInfo marginInfo = new MarginInfo();
        public View view;
        public OnPosCallback onPosCallback;
        public LightShape lightShape;
    }

    private final Context context;
    private View anchor;
    private boolean intercept = true;
    private boolean autoRemove = true;
    private final List<ViewPosInfo> viewRects = new ArrayList<>();
    private final List<Integer> pendingIds = new ArrayList<>();
    private HightLightView hightLightView;
    private HighLightInterface.OnClickCallback clickCallback;
    private HighLightInterface.OnRemoveCallback removeCallback;
    private HighLightInterface.OnShowCallback showCallback;

    public HighLight(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            anchor = ((Activity) context).findViewById(android.R.id.content);
        }
    }

    public HighLight anchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public View getAnchor() {
        return anchor;
    }

    /** true: the overlay takes every touch, so the views under it can't be used. */
    public HighLight intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        ViewPosInfo info = new ViewPosInfo();
        info.layoutId = decorLayoutId;
        info.onPosCallback = onPosCallback;
        info.lightShape = lightShape;
        viewRects.add(info);
        pendingIds.add(viewId);
        return this;
    }

    public HighLight addHighLight(View view, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        ViewPosInfo info = new ViewPosInfo();
        info.layoutId = decorLayoutId;
        info.view = view;
        info.onPosCallback = onPosCallback;
        info.lightShape = lightShape;
        viewRects.add(info);
        pendingIds.add(View.NO_ID);
        return this;
    }

    public HighLight setClickCallback(HighLightInterface.OnClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    public HighLight setOnRemoveCallback(HighLightInterface.OnRemoveCallback removeCallback) {
        this.removeCallback = removeCallback;
        return this;
    }

    public HighLight setOnShowCallback(HighLightInterface.OnShowCallback showCallback) {
        this.showCallback = showCallback;
        return this;
    }

    public HightLightView getHightLightView() {
        return hightLightView;
    }

    public boolean isShowing() {
        return hightLightView != null && hightLightView.getParent() != null;
    }

    /** The views' places, read again (after a layout change). */
    public void updateInfo() {
        if (anchor == null || hightLightView == null) {
            return;
        }
        for (int i = 0; i < viewRects.size(); i++) {
            ViewPosInfo info = viewRects.get(i);
            if (info.view == null && pendingIds.get(i) != View.NO_ID) {
                info.view = anchor.findViewById(pendingIds.get(i));
            }
            if (info.view == null) {
                continue;
            }
            Rect rect = new Rect();
            info.view.getDrawingRect(rect);
            if (anchor instanceof ViewGroup && info.view != anchor) {
                try {
                    ((ViewGroup) anchor).offsetDescendantRectToMyCoords(info.view, rect);
                } catch (IllegalArgumentException e) {
                    // not a descendant of the anchor: leave its own coordinates
                }
            }
            info.rectF.set(rect);
            info.marginInfo = new MarginInfo();
            if (info.onPosCallback != null) {
                info.onPosCallback.getPos(anchor.getWidth() - info.rectF.right,
                        anchor.getHeight() - info.rectF.bottom, info.rectF, info.marginInfo);
            }
        }
        hightLightView.setViewRects(viewRects);
    }

    public HighLight show() {
        if (isShowing() || !(anchor instanceof ViewGroup)) {
            return this;
        }
        hightLightView = new HightLightView(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (ViewPosInfo info : viewRects) {
            View decor = inflater.inflate(info.layoutId, hightLightView, false);
            hightLightView.addDecor(decor, info);
        }
        hightLightView.setClickable(intercept);
        hightLightView.setOnClickListener(v -> {
            if (clickCallback != null) {
                clickCallback.onClick();
            }
            if (autoRemove) {
                remove();
            }
        });
        ((ViewGroup) anchor).addView(hightLightView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (anchor.getWidth() > 0) {
            updateInfo();
        } else {
            anchor.post(this::updateInfo);
        }
        if (showCallback != null) {
            showCallback.onShow();
        }
        return this;
    }

    public HighLight remove() {
        if (hightLightView != null && hightLightView.getParent() instanceof ViewGroup) {
            ((ViewGroup) hightLightView.getParent()).removeView(hightLightView);
            if (removeCallback != null) {
                removeCallback.onRemove();
            }
        }
        hightLightView = null;
        return this;
    }
}
