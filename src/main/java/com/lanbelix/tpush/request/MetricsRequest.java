/*
 * Carries a metric report. buildParams sends command "metric" and the metric name, plus the push
 * item, creation-time timestamp and index only when each is non-empty. getMethod reports
 * "metrics".
 */
package com.lanbelix.tpush.request;

import android.content.Context;

import com.lanbelix.tpush.Utils;
import com.lanbelix.tpush.util.parameters;

import java.util.Map;

public class MetricsRequest extends parameters {
    private String metric = "";
    private String appPushItem = "";
    private String timestamp = "";
    private String index ="";

    public MetricsRequest(String metric, String appPushItem, String index)
    {
        this.metric = metric;
        this.appPushItem = appPushItem;
        this.timestamp = Utils.getCurrentUnixTime();
        this.index = index;
    }

    @Override
    protected void buildParams(Context context, Map<String, Object> params)
    {
        params.put("command", "metric");

        // An empty string means absent. For example, index "" leaves the "index" key out entirely,
        // while metric is put even when it is empty.
        if(!appPushItem.equals(""))
            params.put("appPushItem", appPushItem);


        params.put("metric", metric);
        if(!timestamp.equals(""))
            params.put("timestamp", timestamp);

        if(!index.equals(""))
            params.put("index", index);
    }

    @Override
    public String toString(){
        // toString always writes all four keys, writing empty ones as "".
        return String.format("{\"b\":\"%s\",\"c\":\"%s\",\"t\":\"%s\",\"ix\":\"%s\" }", metric,appPushItem, timestamp, index);
    }

    @Override
    public String getMethod() {
        return "metrics";
    }

}
