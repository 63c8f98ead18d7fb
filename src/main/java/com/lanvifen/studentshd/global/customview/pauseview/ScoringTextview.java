package com.lanvifen.studentshd.global.customview.pauseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that only stores a ScoreAnimaEndListener; that interface declares no methods.
 */
public class ScoringTextview extends TextView {
    public ScoringTextview(Context context) {
        super(context);
    }

    public ScoringTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScoringTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private ScoreAnimaEndListener scoreAnimaListener;
    int[] startLocation = new int[2];
    int[] endLocation = new int[2];
    public interface ScoreAnimaEndListener{
    }
    public void setScoreAnimaEndLintener(ScoreAnimaEndListener listener){
        this.scoreAnimaListener = listener;
    }

}
