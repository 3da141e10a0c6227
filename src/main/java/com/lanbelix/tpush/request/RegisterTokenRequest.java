/*
 * Registers a push token. buildParams puts command "register" and the token, getMethod reports
 * "registerToken", and toString() writes the token alone under key b.
 */
package com.lanbelix.tpush.request;

import android.content.Context;

import com.lanbelix.tpush.util.parameters;

import java.util.Map;

public class RegisterTokenRequest extends parameters
{
    private String token;

    public RegisterTokenRequest(String token){
        this.token = token;
    }

    @Override
    protected void buildParams(Context context, Map<String, Object> params) {

            params.put("command", "register");
            params.put("token", token);


    }

    @Override
    public String toString(){
        return String.format("{\"b\":\"%s\"}",token);
    }

    @Override
    public String getMethod() {
        return "registerToken";
    }
}
