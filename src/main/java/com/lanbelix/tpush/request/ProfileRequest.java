/*
 * Sends a profile change as command, data and value, all three put into the map unconditionally,
 * under the method name "topic".
 */
package com.lanbelix.tpush.request;

import android.content.Context;

import com.lanbelix.tpush.util.parameters;

import java.util.Map;

public class ProfileRequest extends parameters {

    private String command;
    private String data = "";
    private String value = "";

    public ProfileRequest(String command, String data, String value){
        this.command = command;
        this.data = data;
        this.value = value;
    }

    @Override
    protected void buildParams(Context context, Map<String, Object> params) {
        params.put("command", command);
        params.put("data",data);
        params.put("value",value);
    }

    @Override
    public String toString(){
        // Only data and value have their double quotes backslash-escaped: data a"b is written as
        // a\"b, while command is inserted as is.
        return String.format("{\"b\":\"%s\",\"d\":\"%s\",\"v\":\"%s\"}",command, data.replace("\"","\\\""), value.replace("\"","\\\""));
    }

    @Override
    public String getMethod() {
        return "topic";
    }
}
