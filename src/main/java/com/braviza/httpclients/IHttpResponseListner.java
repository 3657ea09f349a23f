package com.braviza.httpclients;

/**
 * Interface for http response call back
 * 
 */
public interface IHttpResponseListner<T> {
	/**
	 * Called on the main thread after every finished request, whether it succeeded or not.
	 */
	void onRequestComplete(T response);
	void onRequestCancel();
}
