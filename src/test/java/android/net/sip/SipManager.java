/*
 * The host's part for DebugActivityTest: Robolectric's android-all 15 lacks android.net.sip, which a phone's framework
 * has; AndPermission's USE_SIP check calls this. Only the member that check reaches on a phone without SIP.
 */
package android.net.sip;

import android.content.Context;
import android.content.pm.PackageManager;

public class SipManager {
    public static boolean isApiSupported(Context context) {
        // Returns the package manager's FEATURE_SIP answer, so a test decides the result by
        // declaring that system feature or leaving it out.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SIP);
    }
}
