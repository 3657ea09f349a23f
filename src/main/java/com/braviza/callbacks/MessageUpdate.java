/*
 * Callback that delivers an updated message of type T to its listener.
 */
package com.braviza.callbacks;

public interface MessageUpdate<T> {
    void onMessageupdate(T message);
}
