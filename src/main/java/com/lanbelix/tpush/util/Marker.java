/*
 * Empty marker type; parameters declares its payload field with it.
 */
package com.lanbelix.tpush.util;

public interface Marker {
}
