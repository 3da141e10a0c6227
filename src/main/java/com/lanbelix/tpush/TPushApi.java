/*
 * Static entry point of the TPush client. It reports and changes whether notifications are
 * enabled, decides debug mode and forwards profile updates to TPushMessagingController.
 * enabledNotification compares the requested state with the one stored by DataManager and answers
 * the ResponseTPush callback directly when nothing needs sending. Otherwise it sends a register or
 * unregister request through TPushHttp on a new thread, and that request reports back to the
 * callback.
 */
package com.lanbelix.tpush;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lanbelix.tpush.controller.TPushMessagingController;
import com.lanbelix.tpush.request.CommandRequest;
import com.lanbelix.tpush.request.RegisterTokenRequest;
import com.lanbelix.tpush.util.DataManager;
import com.lanbelix.tpush.util.TPushHttp;

import java.lang.ref.WeakReference;

public class TPushApi {


    /**
     * When true, isDebug reports debug mode even without the activity marker, unless reading the
     * marker throws.
     */
    private static boolean forceDebug = false;

    /**
     * Held weakly so it does not keep a finished activity alive; isDebug treats a null reference
     * or a cleared referent as having no activity.
     */
    private static WeakReference<Activity> currentActivity;


    public static  boolean isEnabledNotification( Context context) {
        return DataManager.getEnabledNotification(context);
    }

    /**
     * Traced outcomes: with no Firebase token, enabling calls onError and disabling calls
     * onSuccess; a stored state equal to the request calls onSuccess; an empty app id behaves like
     * a missing token; only after these checks is a request sent.
     */
    public static  void enabledNotification( final Context context,final boolean enabled, final ResponseTPush response) {

        // getToken can return null while Firebase has not yet issued a token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        if (refreshedToken == null || refreshedToken.equals("")) {
            if(enabled){
                response.onError();
            }else{
                response.onSuccess();
            }
            return;
        }

        if(!enabled){

            if(!DataManager.getEnabledNotification(context)){
                response.onSuccess();
                return;
            }

        }
        else
        {
            if(DataManager.getEnabledNotification(context)){
                response.onSuccess();
                return;
            }
        }

        // An empty app id reports a result and sends nothing.
        if(DataManager.getAppId(context).equals("")){
            if(enabled){
                response.onError();
            }else{
                response.onSuccess();
            }
            return;
        }

        final TPushHttp tPushHttp = new TPushHttp();
        // TPushHttp reports the request's outcome to this callback; the stored enabled flag is not
        // changed in this method.
        tPushHttp.listener=response;

        // A plain thread lets enabledNotification return at once; each call that gets this far
        // starts its own thread.
        new Thread()
        {
            @Override
            public void run() {
                if(enabled){
                    // Enabling sends the current token for registration; disabling sends an
                    // unregister command that carries no token.
                    tPushHttp.sendRequest(new RegisterTokenRequest(refreshedToken),context);
                }else{
                    tPushHttp.sendRequest(new CommandRequest("unregister"),context);
                }

            }
        }.start();

    }


    /**
     * True when the current activity's debug marker is "trr_true" or forceDebug is set; false if
     * reading the marker throws.
     */
    public static boolean isDebug() {
        boolean isDebug = false;
        if (currentActivity != null && currentActivity.get() != null) {

            try {
               String debugMarker  = Utils.getIsDebug(currentActivity.get());
                // Only the exact string trr_true counts; any other marker leaves isDebug false.
                if (debugMarker.equals("trr_true")) {
                    isDebug = true;
                }
            } catch (Exception e) {
                // This returns before forceDebug is checked, so a failed read wins over the flag.
                return false;
            }


            if (isDebug) return isDebug;


        }

        if(forceDebug) return true;

        return isDebug;
    }

    public static void updateProfile( Context context,String data, String value){
        // The context, data and value are passed to TPushMessagingController unchanged.
        TPushMessagingController.with(context).updateProfile(data,value);
    }


    public static String Version(){
        return "2.0.3.1";
    }

}
