/*
 * Drives the auth-code and login screens under Robolectric and checks what they show, start and
 * save. Each test builds a screen, fills its fields through submit or login, clicks its button,
 * then waits with TestEnv.waitUntil for a toast or for a value in the "userInfoMap" preference
 * map, which every test reads back through userInfo. Login depends on a requestURL already being
 * in that map, which saveTenant supplies and the auth-code flow writes. The privacy dialog on the
 * auth-code screen keeps coming back until it is agreed to.
 */
package com.torravia.waterv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.torravia.waterv5.utils.PreferenceUtil;
import com.torravia.waterv5.views.activity.AgreementActivity;
import com.torravia.waterv5.views.activity.AuthCodeActivity;
import com.torravia.waterv5.views.activity.LoginActivity;
import com.torravia.waterv5.views.activity.MyWebActivity;
import com.torravia.waterv5.views.activity.PrivacyActivity;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The auth-code, privacy, agreement and login screens against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthLoginTest {

    @Before
    public void setUp() throws Exception {
        // Each test calls TestEnv.platform() before building any screen; the login test later
        // finds the screens' requests in platform().records().
        TestEnv.platform();
    }

    private static HashMap<String, String> userInfo() {
        // Returns the map stored under "userInfoMap"; the assertions read requestURL, code, token
        // and timeStamp from it.
        return PreferenceUtil.find("userInfoMap", HashMap.class);
    }

    private static void saveTenant() {
        // Adds requestURL to the stored map rather than saving a new one, so keys already saved
        // stay in place.
        HashMap<String, String> map = userInfo();
        map.put("requestURL", "http://localhost:18080/mobile-app/");
        PreferenceUtil.save(map, "userInfoMap");
    }

    private static void submit(Activity activity, String code) {
        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        // The field is set before the click because the button's handler reads it when it runs.
        activity.findViewById(R.id.btn_submit).performClick();
    }

    private static void login(Activity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.et_username)).setText(user);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        // Both fields are set on every call, so each call replaces whatever the previous call
        // typed.
        activity.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void privacyDialogLinksOpenTheirScreensAndAgreeingKeepsItClosed() {
        // setup() takes the activity through create, start and resume, and the privacy dialog is
        // already showing when it returns, so getLatestDialog finds it.
        AuthCodeActivity activity = Robolectric.buildActivity(AuthCodeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.tv_1);
        // The two asserts below fix which span is which: links[0] covers the privacy title and
        // links[1] the agreement title.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        Spanned spanned = (Spanned) text.getText();
        assertEquals("《隐私政策》", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        assertEquals("《用户协议》", spanned.subSequence(spanned.getSpanStart(links[1]), spanned.getSpanEnd(links[1])).toString());

        // Calling the span's onClick directly starts the screen; TestEnv.next(activity) gives the
        // screen for that start.
        links[0].onClick(text);
        Activity privacy = TestEnv.next(activity);
        assertEquals(PrivacyActivity.class, privacy.getClass());
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.tv_title)).getText().toString());
        // The privacy screen loads its page from the app's assets rather than from the network.
        assertEquals("file:///android_asset/privacy.html", shadowOf((android.webkit.WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
        privacy.findViewById(R.id.iv_back).performClick();
        // The back icon finishes the screen, so isFinishing is already true right after the click.
        assertTrue(privacy.isFinishing());

        links[1].onClick(text);
        Activity agreement = TestEnv.next(activity);
        assertEquals(AgreementActivity.class, agreement.getClass());
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.tv_title)).getText().toString());

        // back on the auth-code screen the dialog is there again until it is agreed to
        ShadowDialog.reset();
        Robolectric.buildActivity(AuthCodeActivity.class).setup();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.tv_agree).performClick();
        // Agreeing dismisses the dialog at once.
        assertFalse(again.isShowing());
        // Without this reset the dismissed dialog would still be the latest one recorded and the
        // null check below could not pass.
        ShadowDialog.reset();
        Robolectric.buildActivity(AuthCodeActivity.class).setup();
        // A third screen shows no dialog, so the agreement is remembered across screens.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void privacyDialogShowsOnceAndLeavingItClosesTheScreen() {
        // pause and resume after setup run onResume a second time; the shown-dialog count stays 1,
        // so resuming does not show the dialog again.
        AuthCodeActivity activity = Robolectric.buildActivity(AuthCodeActivity.class).setup().pause().resume().get();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Cancelling the dialog finishes the whole auth-code screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void authCodeIsCheckedByTheServerAndSavesTheTenant() throws Exception {
        AuthCodeActivity activity = Robolectric.buildActivity(AuthCodeActivity.class).setup().get();
        // Two spaces count as empty: the toast is checked with no wait, so this check happens
        // before any request.
        submit(activity, "  ");
        assertEquals("请填写授权码", ShadowToast.getTextOfLatestToast());

        submit(activity, "NOPE");
        // waitUntil polls because the server's answer arrives later; a rejected code starts no
        // screen.
        TestEnv.waitUntil(() -> "授权码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        submit(activity, "WATER01");
        // An accepted code saves the tenant's requestURL and the code itself, then starts the
        // login screen.
        TestEnv.waitUntil(() -> userInfo().get("requestURL") != null);
        assertEquals("http://localhost:18080/mobile-app/", userInfo().get("requestURL"));
        assertEquals("WATER01", userInfo().get("code"));
        assertEquals(LoginActivity.class, TestEnv.next(activity).getClass());

        // the saved code is filled in next time, and the back icon opens login
        AuthCodeActivity second = Robolectric.buildActivity(AuthCodeActivity.class).setup().get();
        // A new auth-code screen reads the saved code back into its field.
        assertEquals("WATER01", ((EditText) second.findViewById(R.id.et_code)).getText().toString());
        second.findViewById(R.id.iv_back).performClick();
        assertEquals(LoginActivity.class, TestEnv.next(second).getClass());
    }

    @Test
    public void loginChecksFieldsAndSavesTheToken() throws Exception {
        // Login needs a saved requestURL, so saveTenant puts one in before the screen is built.
        saveTenant();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The empty account is checked first and the empty password second; both toasts appear
        // without waiting for a request.
        login(activity, "", "123456");
        assertEquals("请填写账号", ShadowToast.getTextOfLatestToast());
        login(activity, "admin", "");
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());

        login(activity, "admin", "wrong");
        TestEnv.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves no token saved.
        assertNull(userInfo().get("token"));

        // before is taken ahead of the click, so the lower bound below holds however long the
        // request takes.
        long before = System.currentTimeMillis();
        login(activity, "admin", "123456");
        TestEnv.waitUntil(() -> userInfo().get("token") != null);
        // timeStamp is read as epoch milliseconds and must be at least 14 days past before: 14 ×
        // 24 × 3600 × 1000 = 1,209,600,000 ms.
        long expiry = Long.parseLong(userInfo().get("timeStamp"));
        assertTrue(expiry >= before + 14L * 24 * 3600 * 1000);
        assertEquals(MyWebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The platform records the login request under the user name.
        assertTrue(TestEnv.platform().records().contains("login admin"));
    }

    @Test
    public void loginNeedsATenantAndTheSetAuthIconOpensTheCodeScreen() {
        // No saveTenant here, so there is no requestURL and login is refused with a toast before
        // anything is sent.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(activity, "admin", "123456");
        assertEquals("请先填写正确的授权码", ShadowToast.getTextOfLatestToast());
        // The settings icon starts the auth-code screen; only the started intent's class is
        // checked.
        activity.findViewById(R.id.iv_set_auth).performClick();
        assertEquals(AuthCodeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
