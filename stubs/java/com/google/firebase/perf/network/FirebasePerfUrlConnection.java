package com.google.firebase.perf.network;

/** Stand-in for Firebase Performance, a telemetry service: the connection is handed back unchanged. */
public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }
}
