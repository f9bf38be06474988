// Stand-in for the UC crash SDK's (pre-obfuscated) class com.uc.crashsdk.i; m() says whether the SDK's debug
// logging is on: here, whether the "crashsdk" log tag is enabled at DEBUG.
package com.uc.crashsdk;

import android.util.Log;

public class i {
    public static boolean m() {
        return Log.isLoggable("crashsdk", Log.DEBUG);
    }
}
