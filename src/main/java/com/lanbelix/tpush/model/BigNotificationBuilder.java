/*
 * Adds no behaviour to NotificationBuilder: builder delegates unchanged, so "cb" notifications
 * look exactly like the default type.
 */
package com.lanbelix.tpush.model;

import android.app.Notification;
import android.content.Context;

public class BigNotificationBuilder extends NotificationBuilder {

    public BigNotificationBuilder(TPushNotificationModel model, Context context) {
        super(model, context);
    }

    @Override
    public Notification builder() {
        return super.builder();
    }
}
