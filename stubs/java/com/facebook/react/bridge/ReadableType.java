package com.facebook.react.bridge;

/** Stand-in for React Native, whose JavaScript engine and renderer cannot run here: the JavaScript type of a value. */
public enum ReadableType {
    Null,
    Boolean,
    Number,
    String,
    Map,
    Array
}
