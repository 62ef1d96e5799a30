/*
 * Delivers a typed result on success, or signals failure with no value.
 */
package com.fenrorio.citrusbrowser.core;

public interface Callback2<T> {
    void onSuccess(T t);

    void onFailure();
}
