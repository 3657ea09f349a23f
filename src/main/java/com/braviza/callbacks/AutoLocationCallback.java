/*
 * Callback that hands a chosen location item of type T to its listener.
 */
package com.braviza.callbacks;

public interface  AutoLocationCallback<T> {
    void onSelectLocation(T addressItem);
}
