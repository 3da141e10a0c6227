/*
 * Handler for the "ci" notification type; doClick defers wholly to dClick, so these clicks behave
 * like the default type.
 */
package com.lanbelix.tpush.util;

import android.content.Context;

import com.lanbelix.tpush.model.TPushNotificationModel;

public class ciClick extends dClick {

    public ciClick(TPushNotificationModel tPushNotificationModel, Context context) {
        super(tPushNotificationModel, context);
    }

    @Override
    public boolean doClick() {
        return super.doClick();
    }
}
