/*
 * Holds the reply fields: kickUser and error as ints, the message, and the data payload. No
 * parsing happens here. The setters only store what the caller extracted, and data stays a string
 * that callers must parse further.
 */
package com.braviza.models;

/**
 * The reply envelope, filled by hand in JsonParser.getGeneralResponse. data is kept as JSON text.
 */
public class GeneralResponseData {

    private int kickUser;
    private int error;
    private String message;
    private String data;

    public int getKickUser() {
        return kickUser;
    }

    public void setKickUser(int kickUser) {
        this.kickUser = kickUser;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
