package com.braviza.httpclients;

/**
 * The HTTP status code and body of one request. The code stays 0 until a reply arrives.
 */
public class ResponseData<T> {

    private int httpReponseCode;
    private T result;

    public int getHttpReponseCode() {
        return httpReponseCode;
    }

    public void setHttpReponseCode(int httpReponseCode) {
        this.httpReponseCode = httpReponseCode;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
