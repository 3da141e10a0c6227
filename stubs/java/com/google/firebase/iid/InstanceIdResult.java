package com.google.firebase.iid;

/** Stand-in for Firebase instance id's result: the token. */
public interface InstanceIdResult {

    String getToken();
}
