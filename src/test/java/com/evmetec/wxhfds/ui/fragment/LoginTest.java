/*
 * Walks the login form through its input checks and the code countdown, against a test backend
 * that records the codes it sends. runLogin takes a lookup function, so the same steps serve the
 * Activity_Login screen and a FragmentLogin in a bare FragmentActivity. The profile test then
 * checks the saved user keys and the profile screen's reload after the login broadcast.
 */
package com.evmetec.wxhfds.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bravoza.lib.wechat.helper.DataUtil;
import com.evmetec.wxhfds.R;
import com.galnero.ui.ActivityMine;
import com.galnero.ui.AgreementUrls;
import com.galnero.ui.AppHost;
import com.galnero.ui.H5Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Function;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Eleven digits beginning with 1, which the form accepts where 12345 is rejected.
     */
    private static final String MOBILE = "13800138000";
    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();

    /**
     * Pumps for up to ten seconds until the latest toast has exactly this text.
     */
    private boolean toast(String text) {
        return AppHost.pumpUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** The login jobs on a login form found by id through `find`, which closes `host` on success. */
    private void runLogin(Function<Integer, android.view.View> find, Activity host) throws Exception {
        TextView getCode = (TextView) find.apply(R.id.button_getcode);
        // Agreement unchecked: the refusal toast shows at once, with no pumping.
        find.apply(R.id.login).performClick();
        assertEquals("请同意条款后再操作", ShadowToast.getTextOfLatestToast());

        ((EditText) find.apply(R.id.mobile)).setText("12345");
        getCode.performClick();
        assertTrue(toast("请输入正确的手机号"));
        // A rejected number leaves the button enabled, so no countdown has started.
        assertTrue(getCode.isEnabled());

        ((EditText) find.apply(R.id.mobile)).setText(MOBILE);
        getCode.performClick();
        assertTrue(toast("获取验证码成功！"));
        String code = backend.lastCode(MOBILE);
        // The button shows the seconds left; 58 to 60 allows for time passing before this read.
        int left = Integer.parseInt(getCode.getText().toString());
        assertTrue(left <= 60 && left >= 58);
        AppHost.advance(1000);
        assertEquals(String.valueOf(left - 1), getCode.getText().toString());
        assertFalse(getCode.isClickable());
        // Past the 60 seconds the button shows its retry text and takes clicks again.
        AppHost.advance(60000);
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        ((CheckBox) find.apply(R.id.checkbox)).setChecked(true);
        ((EditText) find.apply(R.id.password)).setText(code.equals("000000") ? "111111" : "000000");
        find.apply(R.id.login).performClick();
        assertTrue(toast("验证码错误"));
        assertFalse(host.isFinishing());
        // After the failed attempt the screen stays open and login can be pressed again.
        assertTrue(find.apply(R.id.login).isEnabled());

        ((EditText) find.apply(R.id.password)).setText(code);
        find.apply(R.id.login).performClick();
        // On success the host finishes and com.hemai.wxhfds.login is the last broadcast sent.
        assertTrue(AppHost.pumpUntil(host::isFinishing, 10000));
        List<Intent> sent = shadowOf(AppHost.app()).getBroadcastIntents();
        assertEquals("com.hemai.wxhfds.login", sent.get(sent.size() - 1).getAction());

        // The two agreement buttons open H5Activity with two different AgreementUrls.
        find.apply(R.id.button1).performClick();
        Intent page = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(AgreementUrls.userAgreementUrl, page.getStringExtra("url"));
        find.apply(R.id.button2).performClick();
        page = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(AgreementUrls.privacyPolicyUrl, page.getStringExtra("url"));
        assertNotEquals(AgreementUrls.userAgreementUrl, AgreementUrls.privacyPolicyUrl);
    }

    @Test
    public void loginFromProfileBindsTheMobile() throws Exception {
        AppHost.launchToHome(false).findViewById(R.id.im_setting).performClick();
        ActivityMine mine = (ActivityMine) AppHost.next(5000);
        // Waits for the profile's login row to become clickable before using it.
        AppHost.pumpUntil(() -> mine.findViewById(R.id.ll_login).isEnabled(), 10000);
        assertEquals("登录/注册", ((TextView) mine.findViewById(R.id.tv_vip)).getText().toString());
        mine.findViewById(R.id.ll_login).performClick();
        Activity_Login login = (Activity_Login) AppHost.next(5000);
        assertEquals("登录", ((TextView) login.findViewById(R.id.title)).getText().toString());

        runLogin(login::findViewById, login);
        // user.exit is stored as 0 after a login.
        assertEquals("0", DataUtil.getKey("user.exit"));
        // The profile hears the broadcast, reloads the user (now with a mobile) and closes its login row.
        assertTrue(AppHost.pumpUntil(() -> !mine.findViewById(R.id.ll_login).isEnabled()
                && ((TextView) mine.findViewById(R.id.tv_id)).getText().toString().startsWith("ID:"), 10000));
        // The profile lines are built from the stored uid and brand keys.
        assertEquals(MOBILE, DataUtil.getKey("user.mobile"));
        assertEquals("ID:" + DataUtil.getKey("user.uid"), ((TextView) mine.findViewById(R.id.tv_id)).getText().toString());
        assertEquals("等级：普通用户", ((TextView) mine.findViewById(R.id.tv_vip)).getText().toString());
        assertEquals("型号：" + DataUtil.getKey("user.brand"), ((TextView) mine.findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void fragmentLoginHostedInFragmentActivity() throws Exception {
        AppHost.launchToHome(false);
        // A plain FragmentActivity host, so the fragment has to work without the app's own
        // activity.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentLogin fragment = new FragmentLogin();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Views are looked up in the fragment's view, and host is the activity expected to finish.
        runLogin(id -> fragment.getView().findViewById(id), host);
    }
}
