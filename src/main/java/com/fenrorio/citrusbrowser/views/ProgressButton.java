package com.fenrorio.citrusbrowser.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.fenrorio.citrusbrowser.R;

/**
 * A Button that keeps a progress value and lets subclasses paint it in drawButton before the text.
 * The click listener given to setOnProgressClickListener takes effect on start().
 */
public abstract class ProgressButton extends Button {

    private int progress = 0;
    private int maxProgress = 100;
    private Drawable normalDrawable;
    private Drawable progressDrawable;
    private OnClickListener progressClickListener;

    public ProgressButton(Context context) {
        super(context);
        init(context);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The background the button was created with is its normal look.
        normalDrawable = getBackground();
        progressDrawable = new ColorDrawable(context.getResources().getColor(R.color.holo_green_light));
    }

    public abstract void drawButton(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        drawButton(canvas);
        super.onDraw(canvas);
    }

    public Drawable getNormalDrawable() {
        return normalDrawable;
    }

    public Drawable getProgressDrawable() {
        return progressDrawable;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public float getDimension(int resId) {
        return getResources().getDimension(resId);
    }

    public ProgressButton setOnProgressClickListener(OnClickListener listener) {
        progressClickListener = listener;
        return this;
    }

    /**
     * Resets the progress and arms the listener set by setOnProgressClickListener.
     */
    public void start() {
        setProgress(0);
        setOnClickListener(progressClickListener);
    }
}
