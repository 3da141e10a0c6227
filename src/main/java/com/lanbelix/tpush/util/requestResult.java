/*
 * Mutable holder for one API call: the HTTP status, the "code" string from the reply, and the
 * parsed reply JSON.
 */
package com.lanbelix.tpush.util;

import org.json.JSONObject;

public class requestResult{
    private int statusCode;
    private String message;
    private JSONObject response;

    /**
     * Callers start from 500, an empty message and a null response to mean failure until
     * callServer's result replaces it.
     */
    public requestResult(int status, String message, JSONObject response) {
        this.statusCode = status;
        this.message = message;
        this.response = response;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setResponse(JSONObject response) { this.response = response; }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject getResponse() {
        return response;
    }
}
