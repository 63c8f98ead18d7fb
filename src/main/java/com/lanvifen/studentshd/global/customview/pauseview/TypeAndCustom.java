/*
 * A popup panel with three reading modes, error correction, follow reading and fast reading, plus
 * a custom button below them. bind wires the taps: the icon opens and closes the mode list, and a
 * mode tap goes through choose, which stores the mode name in shared preferences under
 * HW_MODE_CHOICE, recolours the labels through setChoose, hides the list and tells the listener
 * the TYPE_* code. Error correction depends on canCorrect; without it the tap opens VipPowerDialog
 * instead. The two-argument setup and its like-named overloads all hand on to bind, while
 * setup(int, String, boolean) only shows a mode and sets canCorrect, so bind must still run before
 * taps do anything.
 */
package com.lanvifen.studentshd.global.customview.pauseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;

public class TypeAndCustom extends RelativeLayout {
    private LinearLayout typeLayout;
    private LinearLayout bottomLayout;
    private ImageView showImage;
    private TextView errorCorrectionText,readingText,speedReadingText,correctionText;
    private int chosenMode = -1;
    /**
     * Kept for the preferences write and the VIP dialog in the click handlers.
     */
    private Context context;
    TypeAndCustom self = this;
    public TypeAndCustom(Context context) {
       this(context,null);
    }

    public TypeAndCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with this as root attaches the layout's children to this view, so initViews
        // can find them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.layout_poup_show, this);
        initViews();
    }

    /**
     * Highlights the chosen mode's label, greys the other two and sets the bottom text for that
     * mode. An unknown name changes nothing; a null name throws NullPointerException from the
     * switch, which is why setup checks for null first.
     */
    public void setChoose(String type) {
        switch (type) {
            case "HW_MODE_FAST_READ":
                correctionText.setText(R.string.sudu_error);
                readingText.setTextColor(getResources().getColor(R.color.color_828D93));
                speedReadingText.setTextColor(getResources().getColor(R.color.color_59CFF0));
                errorCorrectionText.setTextColor(getResources().getColor(R.color.color_828D93));
                break;
            case "HW_MODE_MODIFY_ERROR":
                correctionText.setText(R.string.correction_error);
                readingText.setTextColor(getResources().getColor(R.color.color_828D93));
                speedReadingText.setTextColor(getResources().getColor(R.color.color_828D93));
                errorCorrectionText.setTextColor(getResources().getColor(R.color.color_59CFF0));
                break;
            case "HW_MODE_FOLLOW":
                readingText.setTextColor(getResources().getColor(R.color.color_59CFF0));
                speedReadingText.setTextColor(getResources().getColor(R.color.color_828D93));
                errorCorrectionText.setTextColor(getResources().getColor(R.color.color_828D93));
                correctionText.setText(R.string.lingdu_error);
                break;
        }
    }

    private void initViews() {
        typeLayout = (LinearLayout) findViewById(R.id.ll_type);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_botom);
        showImage = (ImageView) findViewById(R.id.iv_show_content);
        errorCorrectionText = (TextView) findViewById(R.id.tv_error_correction);
        readingText = (TextView) findViewById(R.id.tv_reading);
        speedReadingText = (TextView)findViewById(R.id.tv_spead_reading);
        correctionText = (TextView) findViewById(R.id.tv_correction);

        // Removes the mode list's background.
        typeLayout.setBackground(null);
    }

    /**
     * value is a string resource id, as setText(int) expects.
     */
    public void setBtnText(int value){
        correctionText.setText(value);
    }

    /** The mode codes given to onTypeChanged, as the answer screens number the modes. */
    public static final int TYPE_MODIFY_ERROR = 0;
    public static final int TYPE_FOLLOW = 1;
    public static final int TYPE_FAST_READ = 2;

    private TypeChangeListener typeChangeListener;
    /**
     * false until bind or setup sets it.
     */
    private boolean canCorrect;

    /**
     * Hears the chooser: a new mode (onTypeChanged with a TYPE_* code) and the custom button
     * below (onCustomSelected). The screens name these callbacks differently; each name hands on
     * to the next, so the one a screen implements is reached.
     */
    public interface TypeChangeListener {
        /**
         * Each default calls the next name, ending at the empty onChanged, so a listener that
         * overrides only onChanged still receives onTypeChanged(2). Overriding an earlier name
         * stops the chain there unless it calls on.
         */
        default void onTypeChanged(int type) {
            onTypeChange(type);
        }

        default void onTypeChange(int type) {
            onTypeSelected(type);
        }

        default void onTypeSelected(int type) {
            onChanged(type);
        }

        default void onChanged(int type) {
        }

        /**
         * The custom-button chain runs the same way and ends at the empty onSave.
         */
        default void onCustomSelected() {
            onCustomClick();
        }

        default void onCustomClick() {
            onChangeConfirmed();
        }

        default void onChangeConfirmed() {
            onConfirm();
        }

        default void onConfirm() {
            onTypeConfirmed();
        }

        default void onTypeConfirmed() {
            onCache();
        }

        default void onCache() {
            onSave();
        }

        default void onSave() {
        }
    }

    /** The same listener under the name the dialogue screen uses. */
    public interface OnTypeChangeListener extends TypeChangeListener {
    }

    /**
     * canCorrect: whether the error-correction mode may be chosen (a member right); without it a
     * tap on that mode opens the VIP dialog. Taps on the icon open and close the mode list.
     */
    public void bind(boolean canCorrect, TypeChangeListener listener) {
        this.canCorrect = canCorrect;
        this.typeChangeListener = listener;
        // Each call replaces the earlier handlers and listener, so binding twice leaves only the
        // last listener.
        showImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeLayout.setVisibility(typeLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        errorCorrectionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, so a later setup(int, String, boolean) that
                // changes canCorrect takes effect without binding again.
                if (!TypeAndCustom.this.canCorrect) {
                    com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog.show(context, -1);
                    return;
                }
                choose("HW_MODE_MODIFY_ERROR", TYPE_MODIFY_ERROR);
            }
        });
        readingText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choose("HW_MODE_FOLLOW", TYPE_FOLLOW);
            }
        });
        speedReadingText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choose("HW_MODE_FAST_READ", TYPE_FAST_READ);
            }
        });
        // Only tells the listener; the mode list's visibility is left as it is.
        bottomLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeChangeListener != null) {
                    typeChangeListener.onCustomSelected();
                }
            }
        });
    }

    /**
     * The mode is saved and shown and the list hidden before the listener runs, so the listener
     * sees the updated panel and the stored preference.
     */
    private void choose(String mode, int type) {
        com.lanvifen.studentshd.global.utils.SharedPrefsUtils.setCustomValue(context, "HW_MODE_CHOICE", mode);
        setChoose(mode);
        typeLayout.setVisibility(GONE);
        if (typeChangeListener != null) {
            typeChangeListener.onTypeChanged(type);
        }
    }

    public void setup(boolean canCorrect, TypeChangeListener listener) {
        bind(canCorrect, listener);
    }

    public void setTypeChangeListener(boolean canCorrect, TypeChangeListener listener) {
        bind(canCorrect, listener);
    }

    public void setData(boolean canCorrect, TypeChangeListener listener) {
        bind(canCorrect, listener);
    }

    public void setListener(boolean canCorrect, TypeChangeListener listener) {
        bind(canCorrect, listener);
    }

    public void init(boolean canCorrect, TypeChangeListener listener) {
        bind(canCorrect, listener);
    }

    public void setType(boolean canCorrect, TypeChangeListener listener) {
        bind(canCorrect, listener);
    }

    /** Shows the current mode (one of the HW_MODE_* names) for a work of the given type. */
    public void setup(int type, String mode, boolean canCorrect) {
        // Updates the right checked by later error-correction taps; a null mode leaves the labels
        // as they are.
        this.canCorrect = canCorrect;
        if (mode != null) {
            setChoose(mode);
        }
    }

    public void initType(int type, String mode, boolean canCorrect) {
        setup(type, mode, canCorrect);
    }
}
