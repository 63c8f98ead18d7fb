package com.lanvifen.studentshd.global.customview.pauseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The score that grows in and then flies to the score view (worklib's ScoringTextview). When the
 * flight ends both listeners hear of it: ScoreAnimEndListener with the score, ScoreAnimaEndListener
 * without.
 */
public class ScoringTextview extends com.lanvifen.worklib.widget.ScoringTextview {
    public ScoringTextview(Context context) {
        super(context);
        init();
    }

    public ScoringTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScoringTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private ScoreAnimaEndListener scoreAnimaListener;
    private ScoreAnimEndListener scoreListener;
    int[] startLocation = new int[2];
    int[] endLocation = new int[2];
    public interface ScoreAnimaEndListener{
        void onAnimEnd();
    }
    public void setScoreAnimaEndLintener(ScoreAnimaEndListener listener){
        this.scoreAnimaListener = listener;
    }

    public interface ScoreAnimEndListener {
        void onScoreAnimEnd(int score);
    }

    public void setScoreAnimaEndLintener(ScoreAnimEndListener listener) {
        this.scoreListener = listener;
    }

    /** The page that hears when a score has reached its row. */
    public interface ScoringTextviewListener {
        void rv2OtherScoreAnimaEnd(int score);
    }

    private void init() {
        setScoreAnimaEndListener(new com.lanvifen.worklib.widget.ScoreAnimEndListener() {
            @Override
            public void onScoreAnimationEnd(int score) {
                if (scoreListener != null) {
                    scoreListener.onScoreAnimEnd(score);
                }
                if (scoreAnimaListener != null) {
                    scoreAnimaListener.onAnimEnd();
                }
            }
        });
    }

    /** Grows the score in, then flies it to target; bigScore shows it in the large style. */
    public void startScoring(int score, View target, boolean bigScore) {
        startScoringAnimation(score, target, bigScore);
    }

    /** Same as startScoring(score, target, bigScore). */
    public void showScore(int score, android.widget.TextView target, boolean bigScore) {
        startScoring(score, target, bigScore);
    }
}
