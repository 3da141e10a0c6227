package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

/** Stand-in for React Native, whose JavaScript engine and renderer cannot run here: makes the network module's clients. */
public interface OkHttpClientFactory {

    OkHttpClient createNewNetworkModuleClient();
}
