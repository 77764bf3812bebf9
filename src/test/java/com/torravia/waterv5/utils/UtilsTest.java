/*
 * Robolectric tests pin down what the app's Java helpers return: date segment text and period
 * arithmetic, sorting maps by date, finding tree roots, number formatting, JSON and Gson
 * conversion, MD5, suffixed preference keys, permission and resource strings, the coordinate
 * shift, and how the HTTP helpers report success, errors, a missing network and the progress HUD.
 * Requests finish after the call returns, so the network tests poll an Answer listener with
 * TestEnv.waitUntil until one of its fields is set.
 */
package com.torravia.waterv5.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torravia.waterv5.R;
import com.torravia.waterv5.TestEnv;
import com.torravia.waterv5.djpaimai.App;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.util.ReflectionHelpers;

/** The Java helpers the screens rest on, the coordinate transform among them. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void dateSegmentsRoundTrip() {
        // A segment joins start and end with a full-width tilde, and the end is shortened by what
        // it shares with the start: only the day when year and month match, month and day across
        // months, and the full date across years, as the next asserts show.
        assertEquals("2017-02-20～21", ToolConstents.getDateSegmentFormat("2017-02-20", "2017-02-21"));
        assertEquals("2017-02-28～03-01", ToolConstents.paseDateByDays("2017-02-28", 1));
        assertEquals("2017-12-31～2018-01-02", ToolConstents.paseDateByDays("2017-12-31", 2));
        // Reading the count back from the text: 2017 has no February 29, so 02-28 to 03-01 is one
        // day.
        assertEquals(1, ToolConstents.getDaysFromString("2017-02-28～03-01"));
        assertEquals(2, ToolConstents.getDaysFromString("2017-12-31～2018-01-02"));
        // A start that cannot be parsed gives -1 instead of throwing.
        assertEquals(-1, ToolConstents.getDatesCountDays("x", "2017-01-01"));
        // A negative count gives the range ending on the given date, with the earlier date first
        // and a comma between them.
        assertEquals("2017-02-18,2017-02-20", ToolConstents.getSegmentDateByDays("2017-02-20", -2));
        // Both ends are kept, and every day between them is filled in, across the month end.
        assertEquals("2017-02-27,2017-02-28,2017-03-01", ToolConstents.getSegmentDates("2017-02-27,2017-03-01"));
        // The expected 2016-02-29 is 2015-03-29 moved one year forward and one month back, a date
        // that exists only because 2016 is a leap year.
        assertEquals("2016-02-29", DateUtil.getLastDate("2015-03-29", 1, -1, 0));
        // day 31 of a month ahead is that month's last day at midnight, also in a zone where it is morning now
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // The offset (30 - utcHour) % 24 always puts the local clock in its 6 o'clock hour: at 20
        // UTC it gives GMT+10:00 and local hour 30 - 24 = 6, and at 3 UTC it gives GMT+03:00 and
        // local hour 6.
        int utcHour = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY);
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(String.format("GMT+%02d:00", (30 - utcHour) % 24)));
        try {
            for (int months = 1; months <= 12; months++) {
                java.util.Calendar target = java.util.Calendar.getInstance();
                target.add(java.util.Calendar.MONTH, months);
                // Day 31 is clamped to the month's real length, so a 30-day month expects its 30th
                // and February expects its 28th or 29th.
                target.set(java.util.Calendar.DAY_OF_MONTH, target.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
                assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(target.getTime()) + " 00:00:00",
                        ToolConstents.getDateTime(months, 31));
            }
        } finally {
            // The zone is restored in finally, so later tests in the same JVM do not run with the
            // shifted default.
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void dateUtilPeriodsAndUnparsableText() throws Exception {
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        // before the 1st to 10th comes the previous month's 21st to its end
        DateUtil early = DateUtil.getInstance(day.parse("2026-12-05"));
        // 2026-12-05 lies in the 1st to 10th period, so stepping back goes to Nov 21, Nov 11, Nov
        // 1 and then Oct 21; that is why -4 gives 10-21.
        assertEquals("2026-11-21", day.format(early.getFirstDayOfTendays(-1)));
        assertEquals("2026-10-21", day.format(early.getFirstDayOfTendays(-4)));
        // Two periods back is Nov 11 to 20, so its last day is 11-20.
        assertEquals("2026-11-20", day.format(early.getLastDayOfTendays(-2)));
        // a Sunday ends its Monday-based week
        DateUtil sunday = DateUtil.getInstance(day.parse("2026-12-20"));
        // Weeks run Monday to Sunday here, so for a Sunday, offset 0 reaches back six days to
        // 12-14.
        assertEquals("2026-12-14", day.format(sunday.getFirstDayOfWeek(0)));
        assertEquals("2026-12-20", day.format(sunday.getLastDayOfWeek(0)));
        // text in another form gives no date
        assertEquals("", DateUtil.getLastDate("2026/12/05", 0, 1, 0));
        assertEquals("", DateUtil.getLastDate2("2026/12/05", 0, 1, 0));
        // Unparsable text gives an empty array rather than null.
        assertEquals(0, DateUtil.getLastMonth("2026/12/05", 2).length);
        assertNull(DateUtil.getTimestamp("2026/12/05", DateUtil.yyyyMMdd));
        assertFalse(DateUtil.isToday("2026/12/05 08:00"));
    }

    @Test
    public void sortingByDate() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String d : new String[]{"2020-03-01", "2019-12-31", "2020-01-15"}) {
            Map<String, Object> m = new HashMap<>();
            m.put("d", d);
            list.add(m);
        }
        // With no format given, the sort is ascending by yyyy-MM-dd, and it reorders the list in
        // place.
        ToolConstents.sortByDateForMap(list, "d");
        assertEquals("2019-12-31", list.get(0).get("d"));
        assertEquals("2020-03-01", list.get(2).get("d"));
        // The flag set to true sorts in descending order.
        ToolConstents.sortByDateForMap(list, "d", "yyyy-MM-dd", true);
        assertEquals("2020-03-01", list.get(0).get("d"));
    }

    @Test
    public void numberAndTreeRules() {
        // The asserts expect 2.8 to round to 3 and a whole 2.0 to stay 2, while a value exactly
        // halfway gives -1.
        assertEquals(3, ToolConstents.getXFormatterInt(4, 2.8f));
        assertEquals(2, ToolConstents.getXFormatterInt(4, 2.0f));
        assertEquals(-1, ToolConstents.getXFormatterInt(4, 2.5f));
        // 123456 / 10000 = 12.3456, rounded to three decimals and followed by 万. 100000 itself
        // stays as written, and text that is not a number comes back unchanged.
        assertEquals("12.346万", ToolConstents.getFormateFloatBy("123456"));
        assertEquals("100000", ToolConstents.getFormateFloatBy("100000"));
        assertEquals("abc", ToolConstents.getFormateFloatBy("abc"));
        // The match is exact and case-sensitive, and null gives false instead of throwing.
        assertTrue(ToolConstents.isRequestSuccess("SUCCESS"));
        assertFalse(ToolConstents.isRequestSuccess("success"));
        assertFalse(ToolConstents.isRequestSuccess(null));

        List<Map<String, Object>> tree = new ArrayList<>();
        // Node 1 has parent 0 and node 4 has parent 9, and neither parent is an id in the list, so
        // both are roots, returned in list order; nodes 2 and 3 hang below 1.
        String[][] nodes = {{"1", "0"}, {"2", "1"}, {"3", "2"}, {"4", "9"}};
        for (String[] n : nodes) {
            Map<String, Object> m = new HashMap<>();
            m.put("id", n[0]);
            m.put("pid", n[1]);
            tree.add(m);
        }
        List<Map<String, Object>> top = ToolConstents.getTopColList("id", "pid", tree);
        assertEquals(2, top.size());
        assertEquals("1", top.get(0).get("id"));
        assertEquals("4", top.get(1).get("id"));
    }

    @Test
    public void jsonToMaps() throws Exception {
        // The first argument replaces the JSON's own flagwhat value 9. Nested objects become maps
        // whose numbers stay Integer, but in an array a number becomes a string and a nested array
        // stays as JSON text.
        Map<String, Object> map = JsonUtil.getMap(3, "{\"a\":{\"b\":1},\"l\":[{\"x\":\"y\"},2,[1,2]],\"flagwhat\":9}");
        assertEquals(3, map.get("flagwhat"));
        assertEquals(1, ((Map<?, ?>) map.get("a")).get("b"));
        List<?> l = (List<?>) map.get("l");
        assertEquals("y", ((Map<?, ?>) l.get(0)).get("x"));
        assertEquals("2", l.get(1));
        assertEquals("[1,2]", l.get(2));
        // Null text gives an empty map, not null.
        assertTrue(JsonUtil.getMap((String) null).isEmpty());
        assertEquals("<a>", GsonUtil.deser(GsonUtil.ser(new String[]{"<a>"}), String[].class)[0]);
        assertEquals("[\"<a>\"]", GsonUtil.ser(new String[]{"<a>"}));
    }

    @Test
    public void md5OfTextAndFile() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5("abc"));
        File f = File.createTempFile("md5", ".txt");
        Files.write(f.toPath(), "abc".getBytes("UTF-8"));
        // The file form must give the same digest as the string form for the same UTF-8 bytes.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5(f));
        // Each byte is read as unsigned and written as two lowercase digits with zero padding, so
        // 0 becomes 00 and -1 becomes ff.
        assertEquals("00ff", MD5.toHexString(new byte[]{0, -1}));
    }

    @Test
    public void preferencesByKeyAndSuffix() {
        // Arguments are value, key and optional suffix. The same key k1 with and without a suffix
        // is stored as two separate entries.
        PreferenceUtil.save("a", "k1", "s");
        PreferenceUtil.save("b", "k2", "s");
        PreferenceUtil.save("c", "k1");
        assertEquals("a", PreferenceUtil.find("k1", String.class, "s"));
        assertEquals("c", PreferenceUtil.find("k1", String.class));
        // Only the two entries saved with suffix s are counted; the k1 entry without a suffix is
        // not.
        assertEquals(2, PreferenceUtil.findAll(String.class, "s").size());
        PreferenceUtil.delete("k1", String.class, "s");
        assertNull(PreferenceUtil.find("k1", String.class, "s"));
        // Without a suffix, deleteAll clears only unsuffixed String entries; the next assert shows
        // that suffixed entries survive it.
        PreferenceUtil.deleteAll(String.class);
        assertNull(PreferenceUtil.find("k1", String.class));
        assertEquals("b", PreferenceUtil.find("k2", String.class, "s"));
        // Keys are joined and split on underscores.
        assertEquals("user_42", PreferenceUtil.generateKey("user", "42"));
        assertEquals(3, PreferenceUtil.parseKey("a_b_c").length);
    }

    @Test
    public void permissionMessages() {
        assertEquals("读取存储", PermissionsUtil.getPermissionMessege(android.Manifest.permission.READ_EXTERNAL_STORAGE));
        // A permission with no message gives an empty string, not null.
        assertEquals("", PermissionsUtil.getPermissionMessege(android.Manifest.permission.CAMERA));
    }

    @Test
    public void resources() {
        assertEquals("确定", ResUtil.getString(R.string.dialog_yes));
        // The argument is put into the string and the result is parsed as HTML, so the b tags do
        // not appear in the text.
        assertTrue(ResUtil.getHtml(R.string.message_permission_rationale, "<b>存储</b>").toString().endsWith("存储"));
        // Colours come back as ARGB ints, with the alpha FF in the top byte.
        assertEquals(0xFF3377FC, ResUtil.getColor(R.color.colorPrimary));
    }

    @Test
    public void coordinatesToGcj02() {
        // A point in China is shifted by a few hundred metres, and it is checked to within 1e-6
        // degrees.
        Map<String, Object> p = CoordinatesTransformControllerUtil.transform(31.1774276, 121.5272106);
        assertEquals(31.17530398364597, (Double) p.get("lat"), 1e-6);
        assertEquals(121.531541859215, (Double) p.get("lon"), 1e-6);
        Map<String, Object> outside = CoordinatesTransformControllerUtil.transform(48.85, 2.35);
        // A point outside China must come back exactly unchanged, hence the delta of 0.
        assertEquals(48.85, (Double) outside.get("lat"), 0);
        assertEquals(2.35, (Double) outside.get("lon"), 0);
    }

    /** Collects what a request gives its listener. */
    private static class Answer implements HttpUtil.RequestListener {
        /**
         * These fields stay null until the listener fires, which is what the waits below poll for.
         */
        Map<String, Object> data;
        Integer type;
        String error;

        @Override
        public void onSuccess(int what, Map<String, Object> data) {
            this.data = data;
        }

        @Override
        public void onError(int what, int type, String errorMsg) {
            this.type = type;
            this.error = errorMsg;
        }
    }

    @Test
    public void httpSuccessAndErrorMapping() throws Exception {
        TestEnv.platform();
        CustomRequestParams params = new CustomRequestParams();
        params.setUri("/msgCallback");
        params.add("n", 1);
        Answer ok = new Answer();
        NetWorkUtils net = new NetWorkUtils(RuntimeEnvironment.getApplication());
        net.requestByGet(1, params, ok);
        TestEnv.waitUntil(() -> ok.data != null);
        assertEquals("SUCCESS", ok.data.get("status"));

        Answer notFound = new Answer();
        CustomRequestParams missing = new CustomRequestParams();
        missing.setUri("/files/none");
        net.requestByPost(1, missing, notFound);
        TestEnv.waitUntil(() -> notFound.type != null);
        assertEquals(404, (int) notFound.type);
        // An HTTP error status reaches onError with the status as the type, and a message that
        // starts with the code.
        assertTrue(notFound.error.startsWith("responseCode:404"));

        Answer notJson = new Answer();
        CustomRequestParams page = new CustomRequestParams();
        page.setUri("/mobile-app/");
        net.requestByGet(1, page, notJson);
        TestEnv.waitUntil(() -> notJson.type != null);
        // A response that is not JSON is reported with the generic error text.
        assertEquals("请求错误", notJson.error);

        String base = App.IP_URL;
        // Port 1 on localhost refuses the connection. The base is restored before waiting, so the
        // test relies on the URL being read when the request is made.
        App.IP_URL = "http://localhost:1";
        Answer refused = new Answer();
        HttpUtil.requestByGet(1, new CustomRequestParams(), refused);
        App.IP_URL = base;
        TestEnv.waitUntil(() -> refused.type != null);
        assertEquals(HttpUtil.OTHERERROR, (int) refused.type);
        assertEquals("请求错误", refused.error);
    }

    @Test
    public void requestsShowTheHudAndNeedANetwork() throws Exception {
        TestEnv.platform();
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        NetWorkUtils net = new NetWorkUtils(activity);
        CustomRequestParams params = new CustomRequestParams();
        params.setUri("/msgCallback");
        Answer ok = new Answer();
        net.requestByGet(1, params, ok);
        // The HUD is a private static field, read through reflection. It must show while the
        // request runs and hide once the listener has its data.
        KProgressHUD hud = ReflectionHelpers.getStaticField(DialogUtil.class, "progressDialog");
        assertTrue(hud.isShowing());
        TestEnv.waitUntil(() -> ok.data != null);
        assertFalse(hud.isShowing());

        ShadowConnectivityManager cm = org.robolectric.Shadows.shadowOf(
                activity.getSystemService(android.net.ConnectivityManager.class));
        // With no active network the request fails at once, so this result is checked without
        // waiting.
        cm.setActiveNetworkInfo(null);
        Answer offline = new Answer();
        net.requestByGet(1, params, offline);
        assertEquals(HttpUtil.NONETWORK, (int) offline.type);
    }
}
