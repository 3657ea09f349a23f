/*
 * Connects activities to the two request tasks. sendRequest checks connectivity, may show a
 * progress dialog, and starts an HttpRequestGet or HttpRequestPost with this object as listener.
 * onRequestComplete dismisses the dialog and parses a 200 body into GeneralResponseData. It routes
 * the result to the IResponseHandler from setCallback, tagged with the constructor's requestCode.
 * A server kick flag logs the user out instead of calling back. setCallback and setBodyParams are
 * read when the request is sent or finishes, so they are set before sendRequest.
 */
package com.braviza.httpclients;

import android.app.Activity;
import android.content.ContentValues;
import android.util.Log;
import android.widget.Toast;

import com.braviza.ChachiApplication;
import com.braviza.R;
import com.braviza.dialogs.ChachiProgressDialog;
import com.braviza.models.GeneralResponseData;
import com.braviza.parser.JsonParser;
import com.braviza.utils.Constants;
import com.braviza.utils.MyToast;
import com.braviza.utils.Utils;

public class HttpRequestHandler implements IHttpResponseListner<ResponseData<String>> {
    private ChachiApplication chachiApplication;
    private Activity activity;
    private ChachiProgressDialog pd;
    private IResponseHandler<GeneralResponseData> callback;
    private ContentValues postParams;
    private int requestCode;
    private boolean bProgressDialog=false;
    private boolean isMultipart = false;
    private int request_type = Constants.POST_REQUEST;

    /**
     * With no activity set, sendRequest does nothing.
     */
    public HttpRequestHandler() {
    }

    /**
     * request_type stays 1 (POST) here.
     */
    public HttpRequestHandler(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.bProgressDialog = true;
        this.chachiApplication = (ChachiApplication) activity.getApplication();
        // The dialog is created even when bProgressDialog is false; it is then simply never shown.
        pd = new ChachiProgressDialog(activity);
    }

    public HttpRequestHandler(Activity activity, int requestCode, int request_type) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.bProgressDialog = true;
        this.request_type = request_type;
        this.chachiApplication = (ChachiApplication) activity.getApplication();
        pd = new ChachiProgressDialog(activity);
    }

    public HttpRequestHandler(Activity activity, int requestCode, int request_type, boolean bProgressDialog) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.bProgressDialog = bProgressDialog;
        this.request_type = request_type;
        this.chachiApplication = (ChachiApplication) activity.getApplication();
        pd = new ChachiProgressDialog(activity);
    }

    public HttpRequestHandler(Activity activity, int requestCode, boolean bProgressDialog) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.bProgressDialog = bProgressDialog;
        this.chachiApplication = (ChachiApplication) activity.getApplication();
        pd = new ChachiProgressDialog(activity);
    }

    public void setCallback(IResponseHandler<GeneralResponseData> callback) {
        this.callback = callback;
    }

    public void setIsMultiPart(boolean isMultipart){
        this.isMultipart = isMultipart;
    }

    public void setBodyParams(ContentValues postParams){
        this.postParams = postParams;
    }

    // Methods
    public void sendRequest(String requestUrl, boolean... isMultipart) {
        // An optional first argument overrides the multipart setting, and any further elements are
        // ignored. Without it, the value from setIsMultiPart is kept. For example,
        // sendRequest(url, true) posts multipart.
        if (isMultipart.length > 0) this.isMultipart = isMultipart[0];
        if(activity!=null) {
            if (Utils.isInternetConnected(activity)) {
                Utils.Log(Log.INFO, "ChachiHomeMadeFood", "Request URLXX : " + requestUrl);
                if (activity != null && !activity.isFinishing() && pd != null && !pd.isShowing() && bProgressDialog)
                    pd.show();

                Utils.Log(Log.INFO, "ChachiHomeMadeFood", "Request URLXX postParamsX : " + (postParams!=null?postParams:""));
                // request_type: 1 = POST, 2 = GET
                switch(request_type) {
                    case Constants.GET_REQUEST:
                        HttpRequestGet getRequest = new HttpRequestGet(this);
                        getRequest.setBodyParams(postParams);
                        getRequest.execute(requestUrl);
                        break;
                    case Constants.POST_REQUEST:
                        HttpRequestPost postRequest = new HttpRequestPost(this, this.isMultipart);
                        postRequest.setBodyParams(postParams);
                        postRequest.execute(requestUrl);
                }

            } else {
                // The offline path tells the callback before any dialog is shown, then shows a
                // short toast.
                callback.onInternetConnectionFailure(requestCode);
                MyToast.showToast(activity, R.string.internet_connection_error, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onRequestComplete(ResponseData<String> response) {
        // Dismissing first removes the dialog even if parsing or the callback later throws.
        handleDismissDialog();
        try {
            Utils.Log(Log.VERBOSE, "ChachiHomeMadeFood", "HttpResponse Code : " + response.getHttpReponseCode());
            // Only an OK status is parsed. An OK response with a null body reaches no callback
            // method.
            if (response.getHttpReponseCode()==Constants.HTTP_OK) {
                String jsonData = response.getResult();
                if (jsonData != null) {
                    Utils.Log(Log.VERBOSE, "ChachiHomeMadeFood", "JSON DATA: " + jsonData);
                    GeneralResponseData generalData = JsonParser.getGeneralResponse(jsonData);
                    // The kick check comes before the error check, so a kicked user gets the
                    // server message and a logout, with neither onSuccess nor onFailure called.
                    if(generalData.getKickUser()==Constants.ADMIN_KICK_USER){
                        MyToast.showToast(activity, generalData.getMessage(), Toast.LENGTH_LONG);
                        Utils.logout(activity);
                    } else if (generalData.getError() == 0) {
                        callback.onSuccess(generalData, requestCode);
                    } else {
                        callback.onFailure(generalData, requestCode);
                    }
                }
            } else {
                Utils.Log(Log.VERBOSE, "ChachiHomeMadeFood", "Error Code : " + response.getHttpReponseCode());
                // A non-OK status is reported as a connection failure. Requests using the
                // unread-message-count code get this callback without the toast.
                callback.onInternetConnectionFailure(requestCode);
                if(requestCode!= Constants.ACTIVITY_UNREAD_MSG_COUNT_REQUEST_CODE) {
                    MyToast.showToast(activity, R.string.server_connection_error, Toast.LENGTH_LONG);
                }
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestCancel() {
        // On cancellation only the dialog is dismissed; the IResponseHandler is not told.
        handleDismissDialog();
    }

    /**
     * Uses the same conditions as showing the dialog, so a finished activity's dialog is left
     * alone. Exceptions from dismiss, such as a window that is no longer attached, are printed and
     * ignored.
     */
    public void handleDismissDialog() {
        try {
            if (activity != null && !activity.isFinishing() && pd != null && pd.isShowing() && bProgressDialog)
                pd.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
