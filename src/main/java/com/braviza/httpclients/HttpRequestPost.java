/*
 * Sends one POST request with OkHttp off the UI thread to the URL passed to execute. The body is
 * built from the ContentValues given to setBodyParams. It is either a URL-encoded form, or a
 * multipart form in which image_1 to image_3 are uploaded as files. The two API headers are added.
 * The status and body text go into a ResponseData, which the callback receives through
 * onRequestComplete after a run, or onRequestCancel when the task is cancelled.
 */
package com.braviza.httpclients;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Log;

import com.braviza.utils.Constants;
import com.braviza.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequestPost extends AsyncTask<String, Void, Boolean> {

    private IHttpResponseListner<ResponseData<String>> callback;
    private ResponseData<String> response;
    private ContentValues postParams;
    private boolean isMultipart;

    public HttpRequestPost() {
    }

    /**
     * isMultipart selects which body builder getRequestBody uses.
     */
    public HttpRequestPost(IHttpResponseListner<ResponseData<String>> callback, boolean isMultipart) {
        this.callback = callback;
        this.isMultipart = isMultipart;
        this.response = new ResponseData<String>();
    }

    public void setBodyParams(ContentValues postParams){
        this.postParams = postParams;
    }

    /**
     * With no parameters the body is an empty form, in either mode.
     */
    private RequestBody getRequestBody() {
        // Both builders return null when there are no parameters. The empty form then gives post()
        // the non-null body it requires.
        RequestBody body = isMultipart ? getMultiPartBodyParams() : getBodyParams();
        return body != null ? body : new FormBody.Builder().build();
    }

    private RequestBody getBodyParams() {
        RequestBody result = null;
        // Null values are left out. For example, {name: "x", note: null} produces the body
        // "name=x".
        if(postParams.size() > 0) {
            FormBody.Builder formBody = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : postParams.valueSet())
            {
                if(entry.getValue()!=null)
                    formBody.add(entry.getKey(), entry.getValue().toString());
            }

            result = formBody.build();
        }
        return result;
    }

    private RequestBody getMultiPartBodyParams() {
        MultipartBody.Builder multipartBuilder;
        RequestBody result = null;
        if(postParams.size() > 0) {
            multipartBuilder = new MultipartBody.Builder();
            // FORM sends multipart/form-data. Without it, OkHttp's builder defaults to
            // multipart/mixed.
            multipartBuilder.setType(MultipartBody.FORM);

            for (Map.Entry<String, Object> entry : postParams.valueSet())
            {
                // image_1..image_3 hold local file paths sent as PNG parts
                if(entry.getValue()!=null && (entry.getKey().equals("image_1") || entry.getKey().equals("image_2") || entry.getKey().equals("image_3"))){
                    // The file is read only when execute writes the body, so an unreadable path
                    // fails there as an IOException. Each image part is labelled image/png
                    // whatever its real format.
                    File file = new File(entry.getValue().toString());
                    multipartBuilder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
                    continue;
                }
                // Every other key becomes a plain form field, and null values (images' too) are
                // dropped.
                if(entry.getValue()!=null)
                    multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue().toString());
            }

            result = multipartBuilder.build();
        }
        return result;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... params) {

        Boolean success = true;

        try {
            String requestUrl = params[0];
            RequestBody requestBody = getRequestBody();
            Request httpRequest = new Request.Builder()
                    .addHeader("api_email", Constants.API_EMAIL)
                    .addHeader("api_password", Constants.API_PASSWORD)
                    .url(requestUrl)
                    .post(requestBody)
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
        // Runs whether or not the request succeeded. On failure the listener gets the ResponseData
        // as it was left.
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
