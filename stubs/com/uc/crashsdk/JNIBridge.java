// Stand-in for the UC crash SDK's JNIBridge (com.uc.crashsdk, shipped inside Umeng U-APM), whose native
// library is absent: nativeLog writes to the Android log at the same level numbers (4 INFO, 5 WARN, 6 ERROR).
package com.uc.crashsdk;

import android.util.Log;

public class JNIBridge {
    public static void nativeLog(int level, String tag, String msg) {
        Log.println(level, tag, msg);
    }
}
