/*
 * Base for an API request: a subclass names the method and adds its own fields in buildParams.
 * getParams supplies the uid, plus any OS version, app version or device model that differs from
 * the value saved in DataManager.
 */
package com.lanbelix.tpush.util;

import android.content.Context;

import com.lanbelix.tpush.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class parameters {
    private Marker payload = null;
    private Exception exception = null;
    String response = "";

    public final Map<String, Object> getParams(Context context) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", Utils.getUID(context));
        String newOsV = Utils.getOsVersion();
        // The new value is saved when the map is built, not after the server accepts it, so a
        // second getParams call leaves the field out.
        if (!DataManager.getOsVersion(context).equals(newOsV)) {
            params.put("osversion", newOsV);
            DataManager.setOsVersion(context, newOsV);
        }
        String newAppV = Utils.getAppVersion(context);
        if (!DataManager.getAppVersion(context).equals(newAppV)) {
            params.put("appversion", newAppV);
            DataManager.setAppVersion(context, newAppV);
        }
        String newModel = Utils.getBuildModel();
        if (!DataManager.getDeviceModel(context).equals(newModel)) {
            params.put("model", newModel);
            DataManager.setDeviceModel(context, newModel);
        }
        // Runs last, so a subclass can overwrite any base field.
        buildParams(context, params);
        return params;
    }
    protected void buildParams(Context context, Map<String, Object> params) {
    }

    public void parseResponse (JSONObject response) {
        if(response != null) {
            this.response= response.toString();
        }
    }

    public void setException (Exception exception) {
        this.exception = exception;
    }

    public abstract String getMethod();
}
