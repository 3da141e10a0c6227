package com.google.android.gms.ads.identifier;

import android.content.Context;

/** Stand-in for Play services' advertising id, an ad service: it reports no id. */
public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) {
        return new Info();
    }

    public static final class Info {

        public String getId() {
            return null;
        }
    }
}
