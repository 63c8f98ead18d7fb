package com.lanvifen.studentshd.global.customview.pauseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;

public class PlayAndStopView extends LinearLayout {
    private View rootView;
    private ImageView playIcon;
    private TextView playText;
    private LinearLayout playLayout;
    /**
     * Each updateState call flips this flag. The constructor's call leaves it false, with the stop
     * icon and pause label showing.
     */
    private boolean playing=true;
    PlayStateListener stateListener=null;
    public PlayAndStopView(Context context) {
        this(context,null);
    }
    public PlayAndStopView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PlayAndStopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = View.inflate(context, R.layout.layot_custom_play,null);
        addView(rootView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        updateState();
        bindClick();
    }

    /**
     * The views are looked up again on every toggle, and the image is set as the background, not
     * the src.
     */
    private void updateState(){
        playIcon = (ImageView) rootView.findViewById(R.id.iv_show);
        playText  = (TextView) rootView.findViewById(R.id.tv_content);
        if (playing) {
            playIcon.setBackgroundResource(R.drawable.iv_stop_icon);
            playText.setText("暂停");
            playing=false;
        }else{
            playIcon.setBackgroundResource(R.drawable.iv_play_icon);
            playText.setText("播放");
            playing=true;
        }
    }

    public void setStopAndStart(PlayStateListener listener){
        stateListener = listener;
    }

    private void bindClick(){
        playLayout = (LinearLayout) rootView.findViewById(R.id.ll_play);
        playLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle happens before the callbacks, so both listeners receive the new flag
                // value.
                updateState();
                if (stateListener!=null){
                    stateListener.onStateChanged(playing);
                    stateListener.onStateToggled(playing);
                }
            }
        });
    }

    /**
     * Shows the running state (stop icon, "暂停") for true and the paused state (play icon,
     * "播放") for false, without telling the listener.
     */
    public void setPlaying(boolean running) {
        // updateState shows the running look while the flag is true, then flips it.
        playing = running;
        updateState();
    }

    public void setPlayState(boolean running) {
        setPlaying(running);
    }

    /**
     * After a tap the new flag arrives: true means the play label now shows, so the user paused
     * (stopPlay); false means the user went on (startPlay).
     */
    public interface PlayStateListener{
        default void onStateChanged(boolean value) {
            if (value) {
                stopPlay(true);
            } else {
                startPlay(true);
            }
        }
        default void onStateToggled(boolean value) {
        }
        void stopPlay(boolean isUserClick);
        void startPlay(boolean isUserClick);
    }

    /** The same listener under the name the dialogue screen uses. */
    public interface OnStopAndStartListener extends PlayStateListener {
    }
}
