/*
 * Checks RCTACPTargetMapUtil.toStringMap against a ReadableMap built by hand. String entries and
 * null entries are kept, number and boolean entries are dropped, and a null map gives null.
 */
package com.adobe.marketing.mobile.reactnative.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import org.junit.Test;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class RCTACPTargetMapUtilTest {

    /** A map as the React Native bridge hands it in from JavaScript. */
    private static ReadableMap fromJavaScript(Map<String, Object> values) {
        return new ReadableMap() {
            @Override
            public ReadableMapKeySetIterator keySetIterator() {
                // The iterator walks the live key set, so keys come out in the backing map's
                // order, which for a LinkedHashMap is insertion order.
                Iterator<String> keys = values.keySet().iterator();
                return new ReadableMapKeySetIterator() {
                    @Override
                    public boolean hasNextKey() {
                        return keys.hasNext();
                    }

                    @Override
                    public String nextKey() {
                        return keys.next();
                    }
                };
            }

            @Override
            public ReadableType getType(String name) {
                Object value = values.get(name);
                // The type is read from the Java value: null gives Null, a String gives String, a
                // Boolean gives Boolean, and anything else, such as the Double 3.0, gives Number,
                // as JavaScript numbers arrive over the bridge.
                return value == null ? ReadableType.Null : value instanceof String ? ReadableType.String
                        : value instanceof Boolean ? ReadableType.Boolean : ReadableType.Number;
            }

            @Override
            public String getString(String name) {
                return (String) values.get(name);
            }
        };
    }

    @Test
    public void toStringMapKeepsStringAndNullEntriesOnly() {
        // Insertion order makes the conversion meet a string, a null, a number and a boolean, in
        // that order.
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("name", "value");
        values.put("empty", null);
        values.put("count", 3.0);
        values.put("flag", true);

        // Traced: name stays with its string, empty stays with a null value, and count (Number)
        // and flag (Boolean) are left out. HashMap equality ignores order.
        Map<String, String> expected = new HashMap<>();
        expected.put("name", "value");
        expected.put("empty", null);
        assertEquals(expected, RCTACPTargetMapUtil.toStringMap(fromJavaScript(values)));
        // A null ReadableMap gives null, not an empty map.
        assertNull(RCTACPTargetMapUtil.toStringMap(null));
    }
}
