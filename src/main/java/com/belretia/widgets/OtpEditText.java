package com.belretia.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * One box of an OTP. A delete key press is reported to the DeletePress listener with the box's
 * tag, as empty or non-empty by the box's text at that moment.
 */
public class OtpEditText extends AppCompatEditText {

    public interface DeletePress {
        void onEmptyDeletePress(String tag);

        void onNonEmptyDeletePress(String tag);
    }

    private DeletePress deletePressListener;

    public OtpEditText(Context context) {
        super(context);
    }

    public OtpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtpEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDeletePressListener(DeletePress deletePressListener) {
        this.deletePressListener = deletePressListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && deletePressListener != null) {
            String tag = String.valueOf(getTag());
            if (getText() == null || getText().length() == 0) {
                deletePressListener.onEmptyDeletePress(tag);
            } else {
                deletePressListener.onNonEmptyDeletePress(tag);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
