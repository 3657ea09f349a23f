// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging, the push client of Google Play
// services (play-services-gcm is not served here). It contacts nothing: register() answers an id
// made from the sender id and the package, and getMessageType() reads the received intent.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        return "local-" + TextUtils.join("-", senderIds) + "-" + context.getPackageName();
    }

    // Nothing was registered anywhere, so there is nothing to undo.
    public void unregister() throws IOException {
    }

    // The received intent carries its type in the "message_type" extra; without it, it is a
    // normal message.
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
