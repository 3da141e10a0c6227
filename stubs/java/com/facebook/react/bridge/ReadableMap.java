package com.facebook.react.bridge;

/** Stand-in for React Native, whose JavaScript engine and renderer cannot run here: a map that JavaScript hands in. */
public interface ReadableMap {

    ReadableMapKeySetIterator keySetIterator();

    ReadableType getType(String name);

    String getString(String name);
}
