/*
 * Wraps a bare command name as a request. The name goes into the parameter map under "command",
 * doubles as the method name, and is the only field in the compact JSON from toString().
 */
package com.lanbelix.tpush.request;

import android.content.Context;

import com.lanbelix.tpush.util.parameters;

import java.util.Map;

public class CommandRequest extends parameters {
    private String command;

    public CommandRequest(String command) {
        this.command = command;
    }

    @Override
    protected void buildParams(Context context, Map<String, Object> params) {
        params.put("command", command);
    }

    @Override
    public String getMethod() {
        return command;
    }

    @Override
    public String toString(){
        return String.format("{\"b\":\"%s\"}",command);
    }
}
