/*
 * Drives the app's start the way the launcher does: the splash activity is built from the
 * package's launch intent, must finish itself, and the activity it started is then built and
 * resumed. launch prints that first screen's visible texts, plus those of a showing dialog, and
 * draws the dialog, or else the screen, into a PNG under target/screenshots named after the test.
 * What is saved under "userInfoMap" before launching decides which first screen appears.
 */
package com.torravia.waterv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.torravia.waterv5.utils.PreferenceUtil;
import com.torravia.waterv5.views.activity.AuthCodeActivity;
import com.torravia.waterv5.views.activity.LoginActivity;
import com.torravia.waterv5.views.activity.MyWebActivity;
import com.torravia.waterv5.views.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, from the launcher intent as Android gives it. Also the README's start command: each
 * test prints the first screen's texts and saves it as target/screenshots/<test>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    private Activity launch(String name) throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs the full create, start and resume sequence, so the splash has already
        // routed by the time isFinishing is checked.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertTrue(splash.isFinishing());
        Activity first = TestEnv.next(splash);
        View root = first.getWindow().getDecorView().getRootView();
        System.out.println("first screen: " + first.getClass().getSimpleName() + " " + TestEnv.texts(root));
        // The latest dialog is cast to AlertDialog, so launch expects any dialog shown at start to
        // be one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            root = dialog.getWindow().getDecorView();
            System.out.println("dialog: " + TestEnv.texts(root));
        }
        // The bitmap takes the laid-out size of the view; at the xhdpi qualifier on the class a
        // full-screen decor view is 720 by 1280 pixels, and a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        // Creates target/screenshots, relative to the working directory, on first use; the PNG
        // then overwrites any earlier one of the same name.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
        return first;
    }

    @Test
    public void freshInstallOpensAuthCodeWithPrivacyDialog() throws Exception {
        Activity first = launch("fresh_install");
        assertEquals(AuthCodeActivity.class, first.getClass());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void savedTenantOpensLoginAndSavedTokenOpensWebScreen() throws Exception {
        HashMap<String, String> userInfo = new HashMap<>();
        userInfo.put("requestURL", "http://localhost:18080/mobile-app/");
        // Only a tenant URL and no token is saved, and with that the first screen is the login
        // screen.
        PreferenceUtil.save(userInfo, "userInfoMap");
        assertEquals(LoginActivity.class, launch("saved_tenant").getClass());

        // The same map is saved again over the same key with a token added, so the second launch
        // sees both values and opens the web screen.
        userInfo.put("token", "t-1");
        PreferenceUtil.save(userInfo, "userInfoMap");
        assertEquals(MyWebActivity.class, launch("saved_token").getClass());
    }
}
