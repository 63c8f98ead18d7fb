/*
 * Declares the answer-flow steps a screen implements. Every method takes no arguments and returns
 * nothing, so implementers rely on their own state.
 */
package com.lanvifen.studentshd.main.oraltype.base;

/**
 * 口型答题界面的答题流程事件：倒计时、录音、再读、自动下一题、暂停、继续、提交与评分提示。
 */
public interface OralTypeListener {

    /**
     * The countdown before answering has ended.
     */
    void countDownFinish();

    void recordAudio();

    void againRead();

    void autoNext();

    void pauseAnswer();

    void continueAnswer();

    void submit();

    void showScoring();

    void hideScoring();
}
