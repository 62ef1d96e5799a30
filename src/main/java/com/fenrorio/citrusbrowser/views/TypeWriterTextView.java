/*
 * Types text into a TextView one character at a time: animateText cancels any pending step and
 * posts a runnable that shows a growing prefix and reposts itself every characterDelay ms.
 */
package com.fenrorio.citrusbrowser.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public class TypeWriterTextView extends TextView
{
    private CharSequence pendingText;
    private int charIndex;
    private long characterDelay = 0L;
    private Handler handler = new Handler();
    private Runnable typeRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Example: for "ab", the prefixes "", "a" and "ab" show in three steps; charIndex then
            // reaches 3 and posting stops.
            setText(pendingText.subSequence(0, charIndex++));
            if (charIndex <= pendingText.length())
            {
                handler.postDelayed(typeRunnable, characterDelay);
            }

        }
    };

    public TypeWriterTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TypeWriterTextView(Context context)
    {
        super(context);
    }

    public void animateText(CharSequence text, long delay)
    {
        this.pendingText = text;
        this.charIndex = 0;
        this.characterDelay = delay;
        this.clearComposingText();
        handler.removeCallbacks(typeRunnable);
        handler.postDelayed(typeRunnable, characterDelay);
    }

    public void setCharacterDelay(long delay)
    {
        this.characterDelay = delay;
    }

}
