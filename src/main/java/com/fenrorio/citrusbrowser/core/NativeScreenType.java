package com.fenrorio.citrusbrowser.core;

/**
 * Height of the native popup: the popup takes the screen height divided by the factor.
 */
public enum NativeScreenType {
    ONE_QUARTER(4.0);

    private final double viewHeightFactor;

    NativeScreenType(double viewHeightFactor) {
        this.viewHeightFactor = viewHeightFactor;
    }

    public double getViewHeightFactor() {
        return viewHeightFactor;
    }
}
