package com.adobe.marketing.mobile.reactnative.target;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import java.util.HashMap;
import java.util.Map;

public class RCTACPTargetMapUtil {

    /**
     * Builds and returns a {@code Map<String, String>} from the passed argument.
     * Only null and string entries are copied; entries of other types are skipped.
     * @param in map type object from which string entries should be extracted
     * @return extracted entries, or null if {@code in} is null
     */
    public static Map<String, String> toStringMap(ReadableMap in) {
        // A null input gives null rather than an empty map, so callers must tell "no map" apart
        // from "no entries".
        if (in == null) { return null; }

        Map<String, String> map = new HashMap<>();
        ReadableMapKeySetIterator it = in.keySetIterator();

        while (it.hasNextKey()) {
            final String key = it.nextKey();
            final ReadableType type = in.getType(key);

            // Number, Boolean, Map and Array values fall through with no case and are dropped, so
            // the result can hold fewer keys than the input.
            switch (type) {
                case Null:
                    // A null value keeps its key; containsKey is true while get returns null.
                    map.put(key, null);
                    break;
                case String:
                    map.put(key, in.getString(key));
                    break;
            }
        }

        return map;
    }
}
