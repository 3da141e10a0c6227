/*
 * Describes an event request. The event name and a Unix timestamp go into the parameter map with
 * command "event", and toString() gives a short JSON with keys b, c and t.
 */
package com.lanbelix.tpush.request;

import android.content.Context;

import com.lanbelix.tpush.Utils;
import com.lanbelix.tpush.util.parameters;

import java.util.Map;

public class EventRequest extends parameters{
    private String event;
    private String extra;
    private String timestamp = "";

    public EventRequest(String event){
        this.event = event;
        extra = "";
        // The timestamp records when this object was created, not when it is sent.
        timestamp = Utils.getCurrentUnixTime();
    }

    @Override
    protected void buildParams(Context context, Map<String, Object> params) {

        params.put("command", "event");
        params.put("event", event);
        // An empty timestamp is left out of the map. extra is never put in the map and appears
        // only in toString().
        if(!timestamp.equals(""))
            params.put("timestamp", timestamp);

    }

    @Override
    public String toString(){
        return String.format("{\"b\":\"%s\",\"c\":\"%s\",\"t\":\"%s\" }", event, extra, timestamp );
    }

    @Override
    public String getMethod() {
        return "event";
    }
}
