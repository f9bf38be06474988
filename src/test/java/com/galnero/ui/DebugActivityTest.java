/*
 * Runs DebugActivity under Robolectric in two cases. In the first, the storage and phone
 * permission groups are already granted, and the test checks the toast shown on opening and after
 * the doget button. In the second, AndPermission's bridge service is bound, so the request opens a
 * bridge activity. The test answers that request with denials and waits for the denial toast.
 */
package com.galnero.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.evmetec.wxhfds.R;
import com.yanzhenjie.permission.bridge.BridgeService;
import com.yanzhenjie.permission.runtime.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The permission screen asks on opening and on its button, and says granted or denied. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {
    private static String[] asked() {
        // The storage group followed by the phone group, the order in which they are granted
        // below.
        List<String> all = new ArrayList<>(Arrays.asList(Permission.Group.STORAGE));
        all.addAll(Arrays.asList(Permission.Group.PHONE));
        return all.toArray(new String[0]);
    }

    @Test
    public void grantedPermissionsAreReportedOnOpenAndOnButton() {
        // the host's part: mounted storage (AndPermission writes there to check) and a phone without SIP, so it skips that check
        AppHost.storage(1L << 30, 1L << 29);
        shadowOf(AppHost.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SIP, false);
        // Granted before the activity is built, so the check it makes on opening already finds
        // them.
        shadowOf(AppHost.app()).grantPermissions(asked());
        Activity screen = Robolectric.buildActivity(DebugActivity.class).setup().get();
        AppHost.pumpUntil(() -> ShadowToast.shownToastCount() == 1, 5000);
        assertEquals("用户给权限啦", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.doget).performClick();
        // Waits for three toasts in all: the click brings the count from one to three, and the
        // latest still carries the granted text.
        AppHost.pumpUntil(() -> ShadowToast.shownToastCount() == 3, 5000);
        assertEquals("用户给权限啦", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void deniedPermissionsAreReported() throws Exception {
        // the host's part: bind AndPermission's bridge service as Android would
        BridgeService service = Robolectric.buildService(BridgeService.class).create().get();
        // A bind to BridgeService's component now returns the created service's binder, so the
        // permission request goes through that service.
        shadowOf(AppHost.app()).setComponentNameAndServiceForBindService(
                new ComponentName(AppHost.app(), BridgeService.class), service.onBind(new Intent()));
        Robolectric.buildActivity(DebugActivity.class).setup();
        // The request starts an activity; next brings it up so its permission request can be
        // answered.
        Activity bridge = AppHost.next(5000);
        String[] requested = shadowOf(bridge).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[requested.length];
        // One denial per requested permission, matching the requested array's length.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Passes back the last request's own code, so the bridge takes the answer as the reply to
        // its request.
        bridge.onRequestPermissionsResult(shadowOf(bridge).getLastRequestedPermission().requestCode, requested, denied);
        assertTrue(AppHost.pumpUntil(() -> "需要权限，不然程序无法运行".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
