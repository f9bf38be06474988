/*
 * Checks the purchase rules in UserManager by saving server-shaped responses and then querying
 * them. user() and vipSwitch() build the JSON text, parse it with Gson into the response classes,
 * and pass it to saveUserInfo or saveSwitchInfo. Each save replaces the earlier state, so a later
 * user() call drops the features granted by an earlier one.
 */
package com.evmetec.wxhfds.utils;

import com.evmetec.wxhfds.VOModel.VOSwitchResponse;
import com.evmetec.wxhfds.VOModel.VOUserResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The purchase rules: features (7 and 8 count as 5), VIP, and the VIP switch that opens everything. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    /**
     * features goes into the JSON unquoted, so it must be a JSON array literal such as ["1","5"]
     * or [].
     */
    private static void user(int vip, String features) {
        UserManager.saveUserInfo(new Gson().fromJson("{\"error\":\"200\",\"data\":{\"is_vip\":" + vip
                + ",\"wechat\":{},\"feature\":" + features + "}}", VOUserResponse.class));
    }

    /**
     * A null firstFree is written as JSON null rather than as a quoted string, so the test can
     * tell a missing value from "0".
     */
    private static void vipSwitch(String firstFree) {
        UserManager.saveSwitchInfo(new Gson().fromJson("{\"data\":{\"login\":\"1\",\"showPart\":\"1\",\"firstFree\":"
                + (firstFree == null ? "null" : "\"" + firstFree + "\"") + "}}", VOSwitchResponse.class));
    }

    @Test
    public void featuresAndVip() {
        assertFalse(UserManager.isVipUser());
        user(0, "[\"1\",\"5\"]");
        // The saved feature list is stored under the key user.feature as the list's text, here
        // "[1, 5]".
        assertEquals("[1, 5]", com.bravoza.lib.wechat.helper.DataUtil.getKey("user.feature"));
        assertTrue(UserManager.hasFeature("1"));
        assertFalse(UserManager.hasFeature("2"));
        // Neither 7 nor 8 was saved, yet both pass here because 5 was saved.
        assertTrue(UserManager.hasFeature("7"));
        assertTrue(UserManager.canAccessFeature("8"));
        assertFalse(UserManager.canAccessFeature("3"));
        assertFalse(UserManager.isVip());
        assertFalse(UserManager.isVipUser());
        // With is_vip 1 and an empty array, the user is VIP and the features from the previous
        // save are gone.
        user(1, "[]");
        assertTrue(UserManager.isVip());
        assertTrue(UserManager.isVipUser());
        assertFalse(UserManager.hasFeature("1"));
    }

    @Test
    public void vipSwitchOpensEveryFeatureButNotHasFeature() {
        user(0, "[]");
        vipSwitch(null);
        assertFalse(UserManager.isVipSwitchOn());
        vipSwitch("0");
        assertFalse(UserManager.isVipSwitchOn());
        assertFalse(UserManager.canAccessFeature("1"));
        vipSwitch("1");
        assertTrue(UserManager.isVipSwitchOn());
        assertTrue(UserManager.canAccessFeature("1"));
        // The switch alone makes isVipUser true while is_vip stays 0, so isVip and hasFeature
        // still answer from the saved user only.
        assertTrue(UserManager.isVipUser());
        assertFalse(UserManager.isVip());
        assertFalse(UserManager.hasFeature("1"));
    }
}
