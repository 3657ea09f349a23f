/*
 * Callback that passes a selected filter request of type T to its listener.
 */
package com.braviza.callbacks;

public interface FilterRequestHandler<T> {
    void onSelectFilter(T filterRequest);
}
