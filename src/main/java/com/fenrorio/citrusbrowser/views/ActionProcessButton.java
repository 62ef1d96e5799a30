package com.fenrorio.citrusbrowser.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.fenrorio.citrusbrowser.R;

/**
 * The Button that is aware of the loading State and paints itself accordingly
 */
public class ActionProcessButton extends ProgressButton {

	//the mode of the button
	private ButtonMode mode;

	//drawers
	private ProgressRingDrawer endlessDrawer;

	//mode enum
	public static enum ButtonMode {
		PROGRESS,//ProgressButton.getProgress() and ProgressButton.getMaxProgress() is used to calculate what to draw
		ENDLESS; //drawn by the ProgressRingDrawer
	}

    //colors
    private int colorBlue;
    private int colorGreen;
    private int colorOrange;
    private int colorRed;


	public ActionProcessButton(Context context) {
        super(context);
		initColors(context);
	}

    public ActionProcessButton(Context context, AttributeSet attrs) {
        super(context, attrs);
		initColors(context);
	}

    public ActionProcessButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
		initColors(context);
	}

	private void initColors(Context context) {
		Resources res = context.getResources();
        // ENDLESS is the default until setMode changes it.
        mode = ButtonMode.ENDLESS;

        colorBlue = res.getColor(R.color.holo_blue_bright);
        colorGreen = res.getColor(R.color.holo_green_light);
        colorOrange = res.getColor(R.color.holo_orange_light);
        colorRed = res.getColor(R.color.holo_red_light);
	}

	@Override
	public void drawButton(Canvas canvas) {
		if(getBackground() != getNormalDrawable()){
			//make sure we always use the current normal drawable for our base
			setBackgroundDrawable(getNormalDrawable());
		}

		switch(mode){
		case ENDLESS:
			drawEndless(canvas);
			break;
		case PROGRESS:
			drawDeterminate(canvas);
			break;
		}
	}

	private void drawDeterminate(Canvas canvas) {
		// Float division keeps partial progress from truncating to zero. For example, 50 of 100 on
		// a 200px button fills 100px.
		int width = (int) (((float) getProgress() / (float) getMaxProgress()) * (float) getMeasuredWidth());
		// The bar covers the bottom 5% of the button. A 40px height puts its top at 38.
		int height = (int) (getMeasuredHeight() - 0.05 * getMeasuredHeight());
		getProgressDrawable().setBounds(0, height, width, getMeasuredHeight());
		getProgressDrawable().draw(canvas);
	}

	private void drawEndless(Canvas canvas) {
		// The drawer is created on the first draw, when the measured size is known, so its first
		// bounds are valid.
		if (endlessDrawer == null) {
			endlessDrawer = new ProgressRingDrawer(this);
            updateEndlessBounds();
            endlessDrawer.setColors(colorBlue, colorGreen, colorOrange, colorRed);
			endlessDrawer.start();
		}

		// The ring is painted only while progress is above zero, even though the drawer keeps
		// running.
		if (getProgress() > 0) {
			endlessDrawer.draw(canvas);
		}
	}

	/////////////Util for drawers
	/**
	* Updates the bounds of the endless drawer. Is called for endless mode only 
	*/
	private void updateEndlessBounds() {
        double progressBarHeight = getDimension(R.dimen.layer_padding);
        // This is a strip, layer_padding tall, along the bottom edge.
        int top = (int) (getMeasuredHeight() - progressBarHeight);
		endlessDrawer.setBounds(0, top, getMeasuredWidth(), getMeasuredHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// There is no drawer before the first endless draw. Its bounds are set when it is created.
		if (endlessDrawer != null) {
			updateEndlessBounds();
		}
	}
	
	
	//////////////Public API
	/**
	 * Sets the button's mode. View it's javadoc for further info
	 * @param mode the drawing mode of the button
	 */
	public void setMode(ButtonMode mode){
		// This only stores the mode and takes effect on the next draw.
		this.mode = mode;
	}

}
