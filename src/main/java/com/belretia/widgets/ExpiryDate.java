package com.belretia.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.belretia.sdk.classes.Month;
import com.belretia.sdk.classes.Year;

/**
 * Entry field for a card's expiry as "MM/YY" (or "MM/YYYY"). getMonth() and getYear() return null
 * while the text does not hold that shape.
 */
public class ExpiryDate extends EditText {

    public ExpiryDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getHint() == null) {
            setHint("MM/YY");
        }
    }

    private String[] parts() {
        String text = getText().toString().trim();
        if (!text.matches("(0?[1-9]|1[0-2])/(\\d{2}|\\d{4})")) {
            return null;
        }
        return text.split("/");
    }

    public Month getMonth() {
        String[] parts = parts();
        return parts == null ? null : new Month(parts[0]);
    }

    public Year getYear() {
        String[] parts = parts();
        return parts == null ? null : new Year(parts[1]);
    }
}
