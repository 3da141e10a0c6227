package com.facebook.react.bridge;

/** Stand-in for React Native, whose JavaScript engine and renderer cannot run here: walks the keys of a ReadableMap. */
public interface ReadableMapKeySetIterator {

    boolean hasNextKey();

    String nextKey();
}
