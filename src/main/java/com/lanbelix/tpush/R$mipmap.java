package com.lanbelix.tpush;

/**
 * Launcher icon resource id, assigned in a static block so it is not inlined.
 */
public final class R$mipmap
{
    public static final int ic_launcher;
    
    static {
        ic_launcher = 2131361792;
    }
}
