/*
 * Shows a loading panel with an optional message through BaseDialogFragment and adds dialog-like
 * closing rules. The back key, outside touches and an optional DialogInterface.OnKeyListener are
 * all handled on rootView. Two flags, cancelable and canceledOnTouchOutside, govern those rules,
 * and the setters may change them at any time. showProgress and hideProgress are plain aliases for
 * show and dismiss.
 */
package com.lanvifen.studentshd.global.customview.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.studentshd.R;

public class LoadingDialog extends BaseDialogFragment {

    private View rootView2;
    private TextView messageText;

    /**
     * True by default, so back closes the dialog unless setCancelable(false) is called.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside;
    private DialogInterface.OnKeyListener onKeyListener;

    public LoadingDialog(Activity activity) {
        super(activity);
        initKeyHandling();
    }

    public LoadingDialog(Activity activity, String message) {
        this(activity);
        setMessage(message);
    }

    /**
     * The overlay takes focus while shown, so the back key reaches it: the key listener hears it
     * first, then a cancelable dialog closes on back. A touch on the backdrop closes it when
     * canceledOnTouchOutside is set.
     */
    private void initKeyHandling() {
        rootView.setFocusableInTouchMode(true);
        // Wrapper handed to the caller's key listener; both cancel and dismiss close this overlay,
        // as there is no separate cancel path.
        final DialogInterface self = new DialogInterface() {
            @Override
            public void cancel() {
                dismiss();
            }

            @Override
            public void dismiss() {
                LoadingDialog.this.dismiss();
            }
        };
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The caller's listener sees every key first; returning true there stops the
                // default back handling below.
                if (onKeyListener != null && onKeyListener.onKey(self, keyCode, event)) {
                    return true;
                }
                // Acts only on the release of back; the press itself falls through and returns
                // false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && cancelable) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (canceledOnTouchOutside && event.getAction() == MotionEvent.ACTION_UP) {
                    int[] content = new int[2];
                    int[] root = new int[2];
                    contentView.getLocationInWindow(content);
                    rootView.getLocationInWindow(root);
                    // Maps the touch from rootView to contentView coordinates. E.g. content at
                    // (100, 200) in the window, root at (0, 0), content size 300 x 150: a touch at
                    // (50, 250) gives x = -50, outside, so it dismisses; a touch at (150, 250)
                    // gives (50, 50), inside, so it stays.
                    float x = event.getX() + root[0] - content[0];
                    float y = event.getY() + root[1] - content[1];
                    if (x < 0 || y < 0 || x > contentView.getWidth() || y > contentView.getHeight()) {
                        dismiss();
                    }
                }
                // Every touch reaching rootView is consumed, whether or not it closed the dialog.
                return true;
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Focus is requested after the base show on every call, because the key listener only
        // receives keys while rootView holds focus.
        rootView.requestFocus();
    }

    public void showProgress() {
        show();
    }

    public void hideProgress() {
        dismiss();
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        // Enabling outside-touch cancel also forces cancelable on; disabling it leaves cancelable
        // as it was.
        if (cancel) {
            cancelable = true;
        }
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        onKeyListener = listener;
    }

    public boolean isShowing() {
        return isShowing;
    }

    @Override
    protected View createContentView() {
        rootView2 = View.inflate(activity, R.layout.dialog_loading_view, null);
        messageText = rootView2.findViewById(R.id.tv_loadingmsg);

        return rootView2;
    }

    public void setMessage(String message) {
        // Needs messageText from createContentView; the two-argument constructor sets the message
        // only after this(activity) has run.
        messageText.setText(message);
    }

}
