/*
 * Callback receiving a finished request's user as type G and its response as type R.
 */
package com.braviza.socialmedia;

public interface IFbCallback<G,R> {

    void onFbRequestComplete(G user, R response);
}
