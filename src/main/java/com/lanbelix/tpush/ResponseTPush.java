/*
 * Callback pair through which TPushApi.enabledNotification reports success or failure.
 */
package com.lanbelix.tpush;

public interface ResponseTPush {

    void onSuccess();
    void onError();


}
