package com.fenrorio.citrusbrowser.core;

/**
 * Height of the native popup: the popup takes the screen height divided by the factor.
 * ONE_QUARTER hides the bank/card/amount block; FULL shows it.
 */
public enum NativeScreenType {
    ONE_QUARTER(4.0),
    FULL(1.0);

    private final double viewHeightFactor;

    NativeScreenType(double viewHeightFactor) {
        this.viewHeightFactor = viewHeightFactor;
    }

    public double getViewHeightFactor() {
        return viewHeightFactor;
    }
}
