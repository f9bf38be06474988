// Stand-in for WcvCodec (com.syvevel.wcvcodec), a native AMR/SILK voice codec that no served package has.
// It converts nothing: decode writes no files and returns -1 (failure), so callers take their failure path.
package com.syvevel.wcvcodec;

import android.util.Log;

public class WcvCodec {
    public static int decode(String amrPath, String pcmPath, String mp3Path) {
        Log.w("WcvCodec", "no voice codec in this build; not decoded: " + amrPath);
        return -1;
    }
}
