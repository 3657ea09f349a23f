/*
 * Single no-argument callback that fires when a request method is selected.
 */
package com.braviza.callbacks;

public interface IRequestContact {
    void onRequestMethodSelection();
}
