// Stand-in for the UC crash SDK's (pre-obfuscated) class com.uc.crashsdk.c; q says whether logs go to the SDK's
// native log. Its native library is absent, so it is off unless something sets it.
package com.uc.crashsdk;

public class c {
    public static boolean q = false;
}
