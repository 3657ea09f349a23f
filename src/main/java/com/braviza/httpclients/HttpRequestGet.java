/*
 * Performs one GET request with OkHttp off the UI thread. Values set through setBodyParams are
 * URL-encoded into a query string appended to the URL passed to execute. The request carries the
 * two API header fields. The status code and body text are stored in a ResponseData, and the
 * callback receives it on the UI thread. If an exception occurs, the ResponseData keeps whatever
 * it held, and the callback is still called.
 */
package com.braviza.httpclients;

import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.braviza.utils.Constants;
import com.braviza.utils.Utils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequestGet extends AsyncTask<String, Void, Boolean> {

	private IHttpResponseListner<ResponseData<String>> callback;
	private ResponseData<String> response;
	private ContentValues postParams;
	
	public HttpRequestGet() { 
	}
	
	/**
	 * Creates the ResponseData that doInBackground fills and onPostExecute passes back.
	 */
	public HttpRequestGet(IHttpResponseListner<ResponseData<String>> callback) {
		this.callback = callback;
		this.response = new ResponseData<String>();
	}
	
	public void setBodyParams(ContentValues postParams){
		this.postParams = postParams;
	}
	
	/**
	 * Builds "?k1=v1&k2=v2" from the non-null entries in ContentValues iteration order. Returns ""
	 * when there are none. Keys and values are URL-encoded.
	 */
	public String getQueryParameters(){
		// For example, {q: "a b", page: 2} gives "?q=a%20b&page=2", in ContentValues iteration
		// order.
		String queryParamters="";
		if(postParams!=null && postParams.size() > 0) {
			for (Map.Entry<String, Object> entry : postParams.valueSet())
			{
				if(entry.getValue()!=null){
					if(queryParamters.isEmpty()) {
						queryParamters = "?"+ Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue().toString());
					} else {
						queryParamters = queryParamters + "&" + Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue().toString());
					}
				}
			}
		}
		return queryParamters;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(String... params) {

		Boolean success = true;

		try {
			// The base URL is expected to have no query of its own, because one already containing
			// "?" would get a second "?".
			String requestUrl = params[0] + getQueryParameters();
			Request httpRequest = new Request.Builder()
					.addHeader("api_email", Constants.API_EMAIL)
					.addHeader("api_password", Constants.API_PASSWORD)
					.url(requestUrl)
					.build();

			OkHttpClient client = new OkHttpClient();
			Response httpResponse = client.newCall(httpRequest).execute();
			response.setHttpReponseCode(httpResponse.code());
			// Reads the whole body into memory as a string, which also closes the response body.
			response.setResult(httpResponse.body().string());
		} catch (MalformedURLException e) {
			e.printStackTrace();
			success = false;
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Runs whether or not the request succeeded. On failure the listener gets whatever fields
		// the ResponseData was left with.
		callback.onRequestComplete(response);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		Utils.Log(Log.VERBOSE, "ChachiHomeMadeFood", "onRequest: OnCancelled");
		// Android calls this instead of onPostExecute when the task is cancelled.
		callback.onRequestCancel();
	}
}
