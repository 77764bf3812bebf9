/*
 * Exercises the web screen against the local platform server on port 18080. setUp saves a user
 * info map with a tenant URL, token and time stamp, so each Page.open lands on the web screen as a
 * logged-in user. Each test calls a bridge handler by name through page.call, then checks the
 * activity or service started, the values stored back under "userInfoMap", or what page.sent
 * returns for that handler. Results of started activities are fed back with receiveResult, so the
 * handlers' result paths run without real screens behind them.
 */
package com.torravia.waterv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.torravia.waterv5.djpaimai.App;
import com.torravia.waterv5.update.UpdateService;
import com.torravia.waterv5.utils.PreferenceUtil;
import com.torravia.waterv5.views.activity.AuthCodeActivity;
import com.torravia.waterv5.views.activity.LoginActivity;
import com.torravia.waterv5.views.activity.RTKListActivity;
import com.xuexiang.xqrcode.CaptureActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The web screen, its bridge handlers (phone location among them) and file chooser, played from the page. */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server is started by the first test to get here and kept for the rest of the JVM;
        // later tests read what it received through records().
        TestEnv.platform();
        app = RuntimeEnvironment.getApplication();
        HashMap<String, String> userInfo = new HashMap<>();
        userInfo.put("requestURL", "http://localhost:18080/mobile-app/");
        userInfo.put("token", "t-1");
        userInfo.put("timeStamp", "123");
        PreferenceUtil.save(userInfo, "userInfoMap");
    }

    /**
     * Reads back the map the handlers rewrite, using the raw HashMap class, so the values come
     * back unchecked as strings.
     */
    private static HashMap<String, String> userInfo() {
        return PreferenceUtil.find("userInfoMap", HashMap.class);
    }

    /**
     * Takes the intent off the started-activity queue, so a second call sees the next one; if
     * nothing was started the chained calls throw NullPointerException.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void openingLoadsTheTenantAndSendsUserInfoAndDeviceId() throws Exception {
        Page page = Page.open();
        assertEquals("http://localhost:18080/mobile-app/", shadowOf(page.webView).getLastLoadedUrl());
        // No script has run before page.loaded(); only after it does the last evaluated script
        // contain the bridge setup.
        assertNull(shadowOf(page.webView).getLastEvaluatedJavascript());
        page.loaded();
        assertTrue(page.lastJs().contains("window.WebViewJavascriptBridge"));
        assertEquals("t-1", new JSONObject(page.sent("getUserInfo")).getString("token"));
        // The device id sent to the page must match the push service's own id.
        assertEquals(PushServiceFactory.getCloudPushService().getDeviceId(),
                new JSONObject(page.sent("getDeviceId")).getString("id"));
    }

    @Test
    public void navPermissionCodeOpensTheAuthCodeScreen() throws Exception {
        Page page = Page.open().loaded();
        page.call("navPermissionCode", "{}");
        assertEquals(AuthCodeActivity.class.getName(), started(page.activity));
    }

    @Test
    public void logoutClearsTheTokenAndOpensLogin() throws Exception {
        Page page = Page.open().loaded();
        page.call("logout", "{}");
        // logout empties token and timeStamp but leaves requestURL in place.
        assertEquals("", userInfo().get("token"));
        assertEquals("", userInfo().get("timeStamp"));
        assertEquals("http://localhost:18080/mobile-app/", userInfo().get("requestURL"));
        assertEquals(LoginActivity.class.getName(), started(page.activity));
    }

    @Test
    public void connectRtkOpensTheDeviceList() throws Exception {
        Page page = Page.open().loaded();
        page.call("connectRtk", "{}");
        assertEquals(RTKListActivity.class.getName(), started(page.activity));
    }

    @Test
    public void scannedMeterNumberReachesThePage() throws Exception {
        Page page = Page.open().loaded();
        page.call("scanQRMeter", "{}");
        // The scan is started for a result, so the intent is taken from the for-result queue and
        // replayed into a real CaptureActivity.
        Intent scan = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // Reaches the entry field and button by position: child 0 of the content's first
        // LinearLayout is the EditText and child 1 the button, so a change in that layout breaks
        // this line.
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText("M-001");
        layout.getChildAt(1).performClick();
        // The capture's own result intent is handed back against the original scan intent, so the
        // screen matches it to its request.
        shadowOf(page.activity).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertEquals("{\"number\":\"M-001\"}", page.sent("scanQRMeter"));
    }

    @Test
    public void scanOcrNeedsKeysThenTheCameraAndAnswersThePage() throws Exception {
        Page page = Page.open().loaded();
        page.call("scanOCR", "{\"accessKey\":\"\",\"accessSecret\":\"\"}");
        // With empty keys nothing is started for a result.
        assertNull(shadowOf(page.activity).getNextStartedActivityForResult());

        page.call("scanOCR", "{\"accessKey\":\"ak\",\"accessSecret\":\"sk\"}");
        Intent camera = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("IDCardFront", camera.getStringExtra("contentType"));
        // Building the camera screen from the intent is what makes the file at outputFilePath
        // exist, as the next line checks.
        CameraActivity cam = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        assertTrue(new File(camera.getStringExtra("outputFilePath")).exists());
        // Forwards whatever result code and data the camera screen set; the answer then carries
        // empty name and ID number fields.
        shadowOf(page.activity).receiveResult(camera, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
        JSONObject answer = new JSONObject(page.sent("scanOCR"));
        assertEquals("", answer.getString("userName"));
        assertEquals("", answer.getString("idCardNo"));
    }

    @Test
    public void downloadFileSavesAndOpensItOrToastsOnFailure() throws Exception {
        // Robolectric's MimeTypeMap starts with no mappings, so txt is added here for the view
        // intent to carry text/plain.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        Page page = Page.open().loaded();
        File saved = new File("/sdcard/download/hzyb/waterV5/manual.txt");
        // Deleted first so the content compared below can only come from this download.
        saved.delete();
        page.call("downloadFile", "{\"url\":\"http://localhost:18080/files/manual.txt\"}");
        // The download finishes off the main thread; waitUntil idles the main looper and polls for
        // up to 10 s until the view intent is queued.
        TestEnv.waitUntil(() -> shadowOf(page.activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals("com.luck.picture.lib.provider", view.getData().getAuthority());
        // The saved copy must equal the file the server serves from stubs/standin/files.
        assertEquals(Files.readString(new File("stubs/standin/files/manual.txt").toPath()), Files.readString(saved.toPath()));

        // A file the server does not have leads to the failure toast, and no view intent is
        // started.
        page.call("downloadFile", "{\"url\":\"http://localhost:18080/files/missing.pdf\"}");
        TestEnv.waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(page.activity).getNextStartedActivity());
    }

    @Test
    public void downloadPostsTheAppLogAndStoresAndOffersTheUpdate() throws Exception {
        Page page = Page.open().loaded();
        java.util.List<String> records = TestEnv.platform().records();
        // The count before the call is kept, so waiting for the list to grow catches the log this
        // download adds.
        int logs = records.size();
        page.call("download", "{\"downloadUrl\":\"http://localhost:18080/files/update.apk\"}");
        TestEnv.waitUntil(() -> records.size() > logs);
        String log = records.get(records.size() - 1);
        assertTrue(log, log.startsWith("insertAppLog ") && log.contains("operationType=1077003"));

        // Robolectric records started services without running them, so the test builds
        // UpdateService from the recorded intent itself.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        // startCommand with flags 0 and start id 1 runs the download the intent describes.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        TestEnv.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The install intent is started from the application context, not the activity.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        Notification done = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("下载完成", shadowOf(done).getContentTitle().toString());
        // -1 has every bit set, which is Notification.DEFAULT_ALL.
        assertEquals(-1, done.defaults);
        // The APK lands under the app's external files dir in update/flag, the store dir the
        // handler passes.
        File apk = new File(app.getExternalFilesDir(null), "update/flag/update.apk");
        assertEquals(Files.readString(new File("stubs/standin/files/update.apk").toPath()), Files.readString(apk.toPath()));
    }

    @Test
    public void updateFailureIsNotified() throws Exception {
        // Builds the update directly, with different success and error flags, so the defaults on
        // the resulting notification show which flag was used; build(app) starts the service that
        // the next line takes.
        UpdateService.Builder.create("http://localhost:18080/files/missing.apk").setStoreDir("update/flag")
                .setDownloadSuccessNotificationFlag(-1).setDownloadErrorNotificationFlag(Notification.DEFAULT_SOUND).build(app);
        Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Checks the list is non-empty before indexing it, then waits for the failure title.
        TestEnv.waitUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty()
                && "下载失败".equals(shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle().toString()));
        assertEquals(Notification.DEFAULT_SOUND, shadowOf(nm).getAllNotifications().get(0).defaults);
        // A failed update starts no install activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void phoneLocationAndAddressReachThePage() throws Exception {
        LocationManager lm = app.getSystemService(LocationManager.class);
        Page page = Page.open().loaded();
        page.call("getMapInfo", "{}");
        TestEnv.waitUntil(() -> page.sent("getMapInfo") != null);
        // With no provider enabled the first request answers status "0".
        assertEquals("0", new JSONObject(page.sent("getMapInfo")).getString("status"));

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        fix.setAltitude(12.5);
        fix.setTime(System.currentTimeMillis());
        // GPS is enabled and given a last known fix at 30.25, 120.16 and 12.5 m altitude, which
        // the second request must report back.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "杭州市西湖区");
        // The geocoder is read out of the activity's mLocationClient by reflection so its shadow
        // can be told which address to return.
        Geocoder geocoder = ReflectionHelpers.getField(page.activity.mLocationClient, "geocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
        page.call("getMapInfo", "{}");
        // Waits for the address text, since the answer arrives after the geocoder lookup;
        // coordinates come back as strings.
        TestEnv.waitUntil(() -> page.sent("getMapInfo").contains("杭州"));
        JSONObject info = new JSONObject(page.sent("getMapInfo"));
        assertEquals("30.25", info.getString("latitude"));
        assertEquals("120.16", info.getString("longitude"));
        assertEquals("12.5", info.getString("altitude"));
        assertEquals("7", info.getString("status"));
    }

    /** The device's media store, as the picker's results are looked up in it. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every cursor has the two columns _ID and DATA, possibly with no rows.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
            String last = uri.getLastPathSegment();
            if (last.matches("\\d+")) {
                cursor.addRow(new Object[]{Long.parseLong(last), "/sdcard/DCIM/IMG_" + last + ".jpg"});
            } else if (uri.toString().contains("images") && args[0].startsWith("IMG_")) {
                cursor.addRow(new Object[]{Long.parseLong(args[0].replaceAll("\\D", "")), null});
            }
            // Any other query gets an empty cursor.
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void chosenFilesReachThePageAndACancelGivesNull() throws Exception {
        ShadowEnvironment.addExternalDir("emulated");
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // Marking all-files access as ignored makes the chooser treat it as not granted.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Page page = Page.open().loaded();
        // One-element arrays let the lambda write results; answered tells a null answer apart from
        // no answer at all.
        Uri[][] chosen = new Uri[1][];
        boolean[] answered = {false};
        ValueCallback<Uri[]> callback = uris -> {
            chosen[0] = uris;
            answered[0] = true;
        };
        WebChromeClient chrome = shadowOf(page.webView).getWebChromeClient();
        // Only mode and accept types carry values: several images may be chosen, and the other
        // getters return false or null.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN_MULTIPLE;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };

        // without all-files access the settings screen opens first; refusing it answers null
        chrome.onShowFileChooser(page.webView, callback, params);
        Intent settings = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // Refusing the settings screen comes back as a cancelled result with no data.
        shadowOf(page.activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(answered[0]);
        assertNull(chosen[0]);
        assertEquals("存储权限获取失败", ShadowToast.getTextOfLatestToast());
        // the refused chooser is answered once: a later cancelled result does not answer it again
        answered[0] = false;
        // The scan serves only to start some other activity for result whose cancellation can then
        // arrive.
        page.call("scanQRMeter", "{}");
        shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertFalse(answered[0]);

        // With access allowed, the next chooser goes straight to a GET_CONTENT picker.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        chrome.onShowFileChooser(page.webView, callback, params);
        Intent picker = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Intent picked = new Intent();
        // Two media URIs are returned in ClipData, the first with an empty label, as a
        // multi-select picker does.
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://media/external/images/media/7"));
        clip.addItem(new ClipData.Item(Uri.parse("content://media/external/images/media/9")));
        picked.setClipData(clip);
        shadowOf(page.activity).receiveResult(picker, Activity.RESULT_OK, picked);
        // Both URIs reach the callback in the order they were picked.
        assertEquals(2, chosen[0].length);
        assertEquals(Uri.parse("content://media/external/images/media/7"), chosen[0][0]);
        assertEquals(Uri.parse("content://media/external/images/media/9"), chosen[0][1]);

        answered[0] = false;
        chrome.onShowFileChooser(page.webView, callback, params);
        picker = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        // Cancelling the picker answers the callback with null.
        shadowOf(page.activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertTrue(answered[0]);
        assertNull(chosen[0]);
    }

    @Test
    public void backAsksThePageAndTwoPressesExit() throws Exception {
        Page page = Page.open().loaded();
        page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A back press sends navBackControl to the page with empty data, and answerLast replies to
        // it.
        assertEquals("", page.sent("navBackControl"));
        // Data "1" leaves back to the app: the first press only shows the toast and the screen
        // stays open.
        page.answerLast("{\"data\":\"1\"}");
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(page.activity.isFinishing());

        page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A second press answered the same way finishes the activity.
        page.answerLast("{\"data\":\"1\"}");
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void backIsIgnoredWhenThePageHandlesIt() throws Exception {
        Page page = Page.open().loaded();
        page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Data "0" means the page handled back itself, so two presses neither toast nor finish.
        page.answerLast("{\"data\":\"0\"}");
        page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.answerLast("{\"data\":\"0\"}");
        assertFalse(page.activity.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
