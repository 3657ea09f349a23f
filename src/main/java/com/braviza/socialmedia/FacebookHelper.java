package com.braviza.socialmedia;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.Arrays;

/**
 * Keeps the Facebook session of the screen that builds it. Once the session is open the user is
 * requested and handed to the activity when it is an IFbCallback.
 */
public class FacebookHelper {

    private Activity activity;
    private Session.StatusCallback statusCallback = new SessionStatusCallback();

    /**
     * Leaves an active session: the current one, else one restored from savedInstanceState, else a
     * new one. A session with a cached token is opened at once.
     */
    public FacebookHelper(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        Session session = Session.getActiveSession();
        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession(activity, null, statusCallback, savedInstanceState);
            }
            if (session == null) {
                session = new Session(activity);
            }
            Session.setActiveSession(session);
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(new Session.OpenRequest(activity).setCallback(statusCallback));
            }
        }
    }

    public Session.StatusCallback getStatusCallback() {
        return statusCallback;
    }

    /**
     * Opens the session for read with the email permission. A closed or already open session is
     * replaced by a new active one.
     */
    public void loginToFacebook() {
        Session session = Session.getActiveSession();
        if (!session.isOpened() && !session.isClosed()) {
            session.openForRead(new Session.OpenRequest(activity).setPermissions("email").setCallback(statusCallback));
        } else {
            Session.openActiveSession(activity, true, Arrays.asList("email"), statusCallback);
        }
    }

    private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (session.isOpened()) {
                Request.newMeRequest(session, new Request.GraphUserCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onCompleted(GraphUser user, Response response) {
                        // DashboardActivity also builds a helper but is no IFbCallback.
                        if (user != null && activity instanceof IFbCallback) {
                            ((IFbCallback<GraphUser, Response>) activity).onFbRequestComplete(user, response);
                        }
                    }
                }).executeAsync();
            }
        }
    }
}
