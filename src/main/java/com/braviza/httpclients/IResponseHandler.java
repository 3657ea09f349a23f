package com.braviza.httpclients;

/**
 * Interface for http response call back
 * 
 */
public interface IResponseHandler<T> {
	/**
	 * RequestCode echoes the caller's code. onSuccess means the server's error field was 0.
	 */
	void onSuccess(T response, int RequestCode);

	void onFailure(T response, int RequestCode);

    void onInternetConnectionFailure(int RequestCode);
}
