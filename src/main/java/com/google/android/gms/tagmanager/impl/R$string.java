/*
 * Holds the integer resource identifiers of three tag manager preview dialog strings, which the
 * static initializer assigns once.
 */
package com.google.android.gms.tagmanager.impl;

public final class R$string
{
    public static final int tagmanager_preview_dialog_button;
    public static final int tagmanager_preview_dialog_message;
    public static final int tagmanager_preview_dialog_title;
    
    static {
        tagmanager_preview_dialog_button = 2131492990;
        tagmanager_preview_dialog_message = 2131492991;
        tagmanager_preview_dialog_title = 2131492992;
    }
}
