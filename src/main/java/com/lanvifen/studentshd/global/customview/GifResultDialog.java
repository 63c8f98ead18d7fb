/*
 * Shows a centred dialog with one animated GIF that is picked from the constructor arguments. A
 * numeric score chooses the good or bad animation, and a boolean chooses the right or wrong one.
 * Back closes it; an outside touch does not.
 */
package com.lanvifen.studentshd.global.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.lanvifen.studentshd.R;

// 做题正确或者错误的显示图片弹窗
public class GifResultDialog extends Dialog {

    public GifResultDialog(Context context, int score) {
        super(context, R.style.CustomGifDialog);
        setContentView(R.layout.gif_image);
        GifMovieView img = (GifMovieView) findViewById(R.id.confirm_gif);
        // Scores below 60 get gif_bad, e.g. 59 gives gif_bad and 60 gives gif_good.
        if (score < 60) {
            img.setMovieResource(R.drawable.gif_bad);
        } else {
            img.setMovieResource(R.drawable.gif_good);
        }
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public GifResultDialog(Context context, boolean isRight) {
        super(context, R.style.CustomGifDialog);
        setContentView(R.layout.gif_image);
        // Any exception while setting the animation or window attributes is swallowed, so the
        // dialog can still show without the animation or with default cancel settings.
        try {
            GifMovieView img = (GifMovieView) findViewById(R.id.confirm_gif);
            if(isRight){
                img.setMovieResource(R.drawable.gif_right);
            }else{
                img.setMovieResource(R.drawable.gif_error);
            }
            getWindow().getAttributes().gravity = Gravity.CENTER;
            setCancelable(true);
            setCanceledOnTouchOutside(false);
        }catch (Exception ex){

        }


    }


    public GifResultDialog(Context context, int score, int testScore) {
        super(context, R.style.CustomGifDialog);
        setContentView(R.layout.gif_image);
        GifMovieView img = (GifMovieView) findViewById(R.id.confirm_gif);
        if (score < 60) {
            img.setMovieResource(R.drawable.gif_bad);
        } else {
            img.setMovieResource(R.drawable.gif_good);
        }
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }
}
