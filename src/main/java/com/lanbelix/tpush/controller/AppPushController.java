/*
 * Keeps the Context it is constructed with and defines no other behaviour.
 */
package com.lanbelix.tpush.controller;

import android.content.Context;

public class AppPushController {

    private Context context = null;

    public AppPushController(Context context) {
        super();
        this.context = context;
    }
}
