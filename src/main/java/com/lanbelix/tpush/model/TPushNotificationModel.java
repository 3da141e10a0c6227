/*
 * Represents one push message, read from a Bundle, or from a string that Utils deserializes into
 * one, whose nested "tpush_data" Bundle holds short keys such as "ti", "bd", "im" and "t". Each
 * constructor stores the bundle and then runs init, which calls every setter with a default. Each
 * setter swaps its default for the value under its key in "tpush_data" when one is there. Field
 * values are therefore fixed at construction, and a later setExtras does not refresh them. build
 * picks a presenter by tpush_type, records a metric for notification types and adds sound,
 * vibration and auto-cancel to the result.
 */
package com.lanbelix.tpush.model;

import android.app.Notification;
import android.content.Context;
import android.media.RingtoneManager;
import android.os.Bundle;

import com.lanbelix.tpush.Utils;
import com.lanbelix.tpush.controller.TPushTrackController;

import java.io.Serializable;

public class TPushNotificationModel implements Serializable {
    /**
     * Transient fields are skipped by Java serialization, so a deserialized model has null context
     * and extras.
     */
    private final transient Context context;
    private transient Bundle extras;
    private boolean sound;
    private String index;
    private String data;
    private String url;
    private String title;
    private String body;
    private String image;
    private String priority;
    private String action_type;
    private String tpush_type;
    private String click_action;
    private Boolean smartMode;
    private boolean smart;
    private Double smartDelay;
    private int smartQuietStart;
    private int smartQuietEnd;
    private boolean notification;
    private String tag;
    private String pushItem;


    public TPushNotificationModel(Context context, Bundle extras) {
        this.context = context;
        // setExtras must run before init, because every setter in init reads from extras; in the
        // other order every field would keep its default.
        setExtras(extras);
        init();
    }

    private void init() {
        setIsNotification(false);
        // Type and the other lowercased fields compare case-insensitively in effect: "CI" from the
        // bundle becomes "ci".
        setTpush_type("d");

        setBody("");
        setTitle("");
        setUrl("");
        setPushItem("");
        setSmart(false);
        setPriority("");
        setSound(true);
        setClick_action("");
        setIndex("");
        setSmartMode(true);
        setSmartDelay("4320.0");
        setAction_type("d");
        setData("");
        // A non-numeric quiet start or end is ignored and leaves the field at 0 for a new model.
        setSmartQuietStart("0");
        setSmartQuietEnd("0");
        setImage("");
    }

    public TPushNotificationModel(Context context, String extras) {
        this.context = context;
        Bundle bundle = Utils.deserializeBundle(extras);
        setExtras(bundle);
        init();
    }

    public boolean getIsNotification() {
        return this.notification;
    }

    public void setIsNotification(boolean value) {
        this.notification = value;
        // This flag is read from the outer bundle key "tpush_notificacion", not from "tpush_data"
        // like the other fields.
        if (this.extras != null && this.extras.containsKey("tpush_notificacion")) {
            try {
                // Bundle.getBoolean returns value when the stored entry is not a boolean.
                this.notification = this.extras.getBoolean("tpush_notificacion", value);
            } catch (Exception e) {
            }
        }
    }

    public String getAction_type() {
        return this.action_type;
    }


    public void setAction_type(String value) {
        // The entry must be a String: another type throws ClassCastException, and a null entry
        // throws NullPointerException at toLowerCase, out of the constructor, since this setter
        // catches nothing.
        this.action_type = ((String) this.getExtraKey("at", value)).toLowerCase();
    }

    public String getIndex() {
        return this.index;
    }

    public void setIndex(String value) {
        // Example: no "ix" key leaves the init default, "".
        this.index = (String) this.getExtraKey("ix", value);
    }


    public String getTpush_type() {
        return this.tpush_type;
    }

    public void setTpush_type(String value) {
        this.tpush_type = ((String) this.getExtraKey("t", value)).toLowerCase();
    }

    public String getPriority() {
        return this.priority;
    }

    public void setPriority(String value) {
        this.priority = ((String) this.getExtraKey("po", value)).toLowerCase();
    }

    public void setSmartQuietStart(String value) {
        try {
            // Example: "22" gives 22; "22.5" or "abc" throws inside the try and leaves the
            // previous value.
            this.smartQuietStart = Integer.valueOf(this.getExtraKey("qs", value).toString());
        } catch (Exception e) {
        }
    }

    public void setSmartQuietEnd(String value) {
        try {
            this.smartQuietEnd = Integer.valueOf(this.getExtraKey("qe", value).toString());
        } catch (Exception e) {
        }
    }

    public void setSmartDelay(String value) {
        try {
            // Example: "60" gives 60.0; an unparsable value keeps the previous delay, which is
            // null on a new model.
            this.smartDelay = Double.valueOf(this.getExtraKey("sd", value).toString());
        } catch (Exception e) {
        }
    }

    public void setSmart(boolean value) {
        // Example: "TRUE" gives true; "yes" or any other string gives false.
        this.smart = ((String) this.getExtraKey("sm", value ? "true" : "false")).toLowerCase().equals("true");
    }

    public String getData() {
        return this.data;
    }

    public void setData(String value) {
        this.data = (String) this.getExtraKey("dt", value);
    }

    public String getPushItem() {
        return this.pushItem;
    }

    public void setPushItem(String value) {
        this.pushItem = (String) this.getExtraKey("pi", value);
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String value) {
        this.url = (String) this.getExtraKey("url", value);
    }

    public String getTitle() {
        String title = this.title;
        // An empty title falls back to the app's label; if loading the label fails, the empty
        // title is returned.
        if (this.title.length() == 0) {
            try {
                title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
                return title;
            } catch (Exception e) {
            }
        }

        return this.title;
    }

    public void setTitle(String value) {
        this.title = (String) this.getExtraKey("ti", value);
    }

    public String getBody() {
        return this.body;
    }

    public void setBody(String value) {
        this.body = (String) this.getExtraKey("bd", value);
    }

    public String getClick_action() {
        // A null entry under "ac" is returned as "", so callers can test it without a null check.
        return this.click_action == null ? "" : this.click_action;
    }

    public void setClick_action(String value) {
        this.click_action = (String) this.getExtraKey("ac", value);
    }

    public Bundle getExtras() {
        return this.extras;
    }

    // Lee la clave del bundle "tpush_data"; si no existe devuelve el valor por defecto
    private Object getExtraKey(String key, Object defaultValue) {
        Bundle extras = this.extras;

        Object ret = defaultValue;
        if (extras == null) {
            ret = defaultValue;
        } else {
            // No "tpush_data" entry, or no such key inside it, returns defaultValue. A key mapped
            // to null returns null.
            if (extras.containsKey("tpush_data")) {
                try {
                    if (((Bundle) this.extras.getParcelable("tpush_data")).containsKey(key)) {
                        ret = ((Bundle) this.extras.getParcelable("tpush_data")).get(key);

                    }
                } catch (Exception e) {
                    // Any failure, such as "tpush_data" not being a Bundle, gives "" instead of
                    // defaultValue.
                    ret = "";
                }
            }
        }

        return ret;
    }

    public void setExtras(Bundle value) {
        this.extras = value;
    }

    public Boolean getSound() {
        return this.sound;
    }

    public void setSound(Boolean value) {
        // The default true maps to "yes"; example: "sn" = "No" gives false.
        this.sound = ((String) this.getExtraKey("sn", value ? "yes" : "no")).toLowerCase().equals("yes");
    }

    public String getTag() {
        return this.tag;
    }


    public void setTag(String value) {
        this.tag = value;
    }

    public void setSmartMode(Boolean value) {
        // Same rule as setSmart, read from the "sw" key.
        this.smartMode = ((String) this.getExtraKey("sw", value ? "true" : "false")).toLowerCase().equals("true");
    }

    public String getImage() {
        return image;
    }

    public void setImage(String value) {
        this.image = (String) this.getExtraKey("im", value);
    }

    /**
     * Copies this message's pushItem and index into the shared controller right before sending,
     * since the controller keeps them between calls. Every exception, including "Context not
     * found", is swallowed.
     */
    public void metric(String value) {
        try {
            TPushTrackController controller = TPushTrackController.with(this.context);
            controller.setPushItem(this.getPushItem());
            controller.setIndex(this.getIndex());
            controller.metric(value);
        } catch (Exception e) {
        }
    }

    /**
     * Types "i" and "w" show their own presenter and return null, so the controller posts nothing
     * for them. "cb", "ci" and every other type record the metric "notif" plus tag and build a
     * notification; example: tag "" records "notif".
     */
    public Notification build(String tag) {
        this.setTag(tag);

        Notification notification = null;

        try {

            if (this.getTpush_type().equals("i")) {
                ImageNotification imageNotification = new ImageNotification(this, this.context);
                imageNotification.showImage();
            } else if (this.getTpush_type().equals("w")) {
                WebNotification webNotification = new WebNotification(this, this.context);
                webNotification.showWeb();
            }else if (this.getTpush_type().equals("cb")) {
                this.metric("notif" + this.getTag());
                BigNotificationBuilder bigNotificationBuilder = new BigNotificationBuilder(this, this.context);
                notification = bigNotificationBuilder.builder();

            } else if (this.getTpush_type().equals("ci")) {
                this.metric("notif" + this.getTag());
                CustomViewNotificationBuilder customViewNotificationBuilder = new CustomViewNotificationBuilder(this, this.context);
                notification = customViewNotificationBuilder.builder();
            } else {
                this.metric("notif" + this.getTag());
                NotificationBuilder notificationBuilder = new NotificationBuilder(this, this.context);
                notification = notificationBuilder.builder();
            }

            if (notification != null) {
                // Sound defaults to true, so the default notification sound is set unless "sn"
                // says otherwise.
                if (this.getSound()) {
                    notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    notification.defaults |= Notification.DEFAULT_SOUND;
                }
                // Vibration and auto-cancel are added to every non-null notification, whatever the
                // type.
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                return notification;
            }
        }
        catch (Exception e) {
            // Any failure while presenting or building is printed, and null is returned.
            e.printStackTrace();
        }

        return null;

    }

}
