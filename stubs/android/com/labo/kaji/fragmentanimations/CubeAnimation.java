// Stand-in for the fragment animations library (com.labo.kaji:fragmentanimations), which is not
// served on the package registries reached here: a cube turn of the fragment about its edge.
// Only what the app's code calls (create(direction, enter, duration)) is here.
package com.labo.kaji.fragmentanimations;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CubeAnimation extends Animation {

    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;

    private final int direction;
    private final boolean enter;
    private int width;
    private int height;
    private final Camera camera = new Camera();

    private CubeAnimation(int direction, boolean enter, long duration) {
        this.direction = direction;
        this.enter = enter;
        setDuration(duration);
    }

    public static CubeAnimation create(int direction, boolean enter, long duration) {
        return new CubeAnimation(direction, enter, duration);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.width = width;
        this.height = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float progress = enter ? interpolatedTime - 1f : interpolatedTime;
        boolean vertical = direction == UP || direction == DOWN;
        float sign = direction == UP || direction == LEFT ? -1f : 1f;
        float degrees = sign * 90f * progress;
        Matrix matrix = t.getMatrix();
        camera.save();
        if (vertical) {
            camera.rotateX(-degrees);
        } else {
            camera.rotateY(degrees);
        }
        camera.getMatrix(matrix);
        camera.restore();
        float pivotX = vertical ? width / 2f : (progress < 0 ? 0 : width);
        float pivotY = vertical ? (progress < 0 ? 0 : height) : height / 2f;
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX + (vertical ? 0 : -sign * width * progress), pivotY + (vertical ? -sign * height * progress : 0));
    }
}
