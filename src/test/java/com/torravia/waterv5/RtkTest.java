/*
 * Checks the RTK flow end to end under Robolectric: the device list screen, RtkService talking
 * GATT to a simulated Bluetooth receiver and TCP to an NtripCaster, and the fix the web page
 * receives. The test plays the receiver by hand: offerUart publishes the UART service, whose write
 * characteristic records every byte the service sends, and sendNmeaUntil pushes the GGA sentence
 * through the notify characteristic. After logging in, the service forwards GGA to the caster and
 * writes the caster's correction bytes to the receiver. Status changes and data lines reach the
 * test as RTK_DATA_BROAD broadcasts collected in broadcasts. The caster and the https routing are
 * set up once and shared by all tests.
 */
package com.torravia.waterv5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Button;
import android.widget.ListView;

import com.galnerio.rtk.service.RtkService;
import com.galnerio.rtk.service.RtkServiceKt;
import com.galnerio.rtk.service.model.ModelServiceStatus;
import com.torravia.waterv5.views.activity.RTKListActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import standin.NtripCaster;

/** The device list, the RTK service against the caster stand-in, RTK positions for the page. */
@RunWith(RobolectricTestRunner.class)
public class RtkTest {
    /**
     * NMEA GGA: 3015.0000 N is 30°15′ = 30.25°, 12009.6000 E is 120°09.6′ = 120.16°, fix quality 4
     * and altitude 12.345 m, the values the page test expects back; NMEA lines end in CRLF.
     */
    private static final String GGA = "$GNGGA,021530.00,3015.0000,N,12009.6000,E,4,18,0.6,12.345,M,7.0,M,1.0,0000*4B\r\n";
    /**
     * Started once and kept for the whole run; its records are cleared before each test.
     */
    private static NtripCaster caster;
    /**
     * The bytes the caster sends as corrections; the connecting tests check that they reach the
     * receiver byte for byte.
     */
    private static final byte[] CORRECTIONS = new byte[300];

    private Application app;
    private final List<Intent> broadcasts = new ArrayList<>();
    private final ByteArrayOutputStream toReceiver = new ByteArrayOutputStream();
    private final List<Integer> writeSizes = new ArrayList<>();
    private BluetoothGattCharacteristic notifyCh;

    @Before
    public void setUp() throws Exception {
        TestEnv.platform();
        // The lock and null check make the caster start and the https routing happen once.
        synchronized (RtkTest.class) {
            if (caster == null) {
                for (int i = 0; i < CORRECTIONS.length; i++) {
                    // Each byte is i × 7 cut to 8 bits; for example i = 37 gives 259, stored as 3,
                    // so every position has a known value.
                    CORRECTIONS[i] = (byte) (i * 7);
                }
                // an RTCM text message with "401" in it is correction data, not a refused login
                byte[] text = "Base 401 OK".getBytes();
                System.arraycopy(text, 0, CORRECTIONS, 100, text.length);
                // Listens on port 2101 and serves CORRECTIONS once a client has logged in.
                caster = new NtripCaster(2101, CORRECTIONS).start();
                routeShareServerToStandIn();
            }
        }
        // The records hold login results and forwarded GGA lines; clearing them makes get(0) this
        // test's login.
        caster.records().clear();
        app = RuntimeEnvironment.getApplication();
        // Collects every RTK_DATA_BROAD intent; lastStatus and the data checks read from this
        // list.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(RtkService.RTK_DATA_BROAD));
    }

    /** GattFlow names the shared-account server's address; here https to that host reaches the platform stand-in. */
    private static void routeShareServerToStandIn() {
        // The property is JVM-wide, so the check holds even if this method runs again;
        // URL.setURLStreamHandlerFactory throws an Error when a factory is already set.
        if (System.getProperty("test.shareRouted") != null) {
            return;
        }
        System.setProperty("test.shareRouted", "1");
        // Returning null for any protocol but https leaves the default handlers in charge of those
        // protocols.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                // Only the shared-account host is served; any other https host fails with an
                // IOException instead of reaching the network.
                if (!"api.rtk-share.example".equals(u.getHost())) {
                    throw new IOException("no https here: " + u);
                }
                // getFile keeps the path and query, which are sent as plain http to port 18080 on
                // localhost.
                return (HttpURLConnection) new URL("http://localhost:18080" + u.getFile()).openConnection();
            }
        });
    }

    private void useCaster(String account, String password) {
        // commit writes synchronously, so the caster address, port, mount point and account are
        // saved before the service reads them.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("rtk_ip", "localhost")
                .putString("rtk_port", String.valueOf(caster.port())).putString("rtk_mount", "RTCM32")
                .putString("rtk_account", account).putString("rtk_password", password).commit();
    }

    private BluetoothDevice device(String mac, String name) {
        BluetoothDevice device = app.getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        return device;
    }

    private int lastStatus() {
        // Walks back from the newest broadcast so the latest status wins; -1 means no status has
        // been broadcast yet.
        for (int i = broadcasts.size() - 1; i >= 0; i--) {
            if (RtkService.RTK_CODE_STATUS.equals(broadcasts.get(i).getStringExtra(RtkService.RTK_CODE))) {
                return ((ModelServiceStatus) broadcasts.get(i).getParcelableExtra(RtkService.RTK_STATUS_KEY)).getStatus();
            }
        }
        return -1;
    }

    /** Starts the service for the device and plays the receiver: GATT connect, MTU, the UART service. */
    private ServiceController<RtkService> connect(BluetoothDevice device) throws Exception {
        // startCommand(0, 1) passes no flags and start id 1, as for a first start.
        ServiceController<RtkService> service = Robolectric.buildService(RtkService.class,
                new Intent(app, RtkService.class).putExtra("device", device)).create().startCommand(0, 1);
        return connectGatt(service, device);
    }

    private ServiceController<RtkService> connectGatt(ServiceController<RtkService> service, BluetoothDevice device) throws Exception {
        // The UART service must be offered before the connection change so that discovery after
        // connecting finds it.
        offerUart(device);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // CONNECTED comes only after the connection, MTU and service steps, so once it arrives the
        // UART characteristics are in use.
        TestEnv.waitUntil(() -> lastStatus() == RtkService.STATUS_CONNECTED);
        return service;
    }

    /** The receiver's GATT, once the service has asked for it, offers the UART service. */
    private BluetoothGatt offerUart(BluetoothDevice device) throws Exception {
        // The service asks for the GATT some time after it starts; waiting avoids calling get(0)
        // on an empty list.
        TestEnv.waitUntil(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        // The three UUIDs are the UART service, its write characteristic and its notify
        // characteristic.
        BluetoothGattService uart = new BluetoothGattService(UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        uart.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                // Each write the service makes is recorded: the bytes go to toReceiver and their
                // count to writeSizes.
                toReceiver.write(value, 0, value.length);
                writeSizes.add(value.length);
                return super.setValue(value);
            }
        });
        notifyCh = new BluetoothGattCharacteristic(UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // 0x2902 is the standard client characteristic configuration descriptor, which is written
        // to turn notifications on.
        notifyCh.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        uart.addCharacteristic(notifyCh);
        shadowOf(gatt).addDiscoverableService(uart);
        return gatt;
    }

    /** The receiver sends its NMEA until the condition holds. */
    private void sendNmeaUntil(BluetoothDevice device, java.util.function.BooleanSupplier condition) throws Exception {
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        // 15 s limit; the failure message carries the caster records to show how far the login
        // got.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out " + caster.records(), System.currentTimeMillis() < end);
            notifyCh.setValue(GGA.getBytes());
            // Calling the callback directly stands for the receiver's notification arriving.
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notifyCh);
            TestEnv.waitUntil(() -> true);
            // The 300 ms pause gives the caster connection time to answer between sentences.
            Thread.sleep(300);
        }
    }

    @Test
    public void deviceListShowsRtkDevicesOnceAndConnectShowsTheStatus() throws Exception {
        useCaster("field", "field123");
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice rtk = device("11:22:33:44:55:66", "RTK-A");
        // The RTK device is scanned twice and a phone once, yet the list shows one row: the phone
        // is left out and the repeat merged.
        for (BluetoothDevice d : new BluetoothDevice[]{rtk, device("AA:BB:CC:DD:EE:FF", "Phone"), rtk}) {
            shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(d, null, -50, 0));
        }
        ActivityController<RTKListActivity> screen = Robolectric.buildActivity(RTKListActivity.class).setup();
        RTKListActivity activity = screen.get();
        // Lets the queued scan results be delivered before the list is read.
        TestEnv.waitUntil(() -> true);
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        // populateItems lays out the rows so that getChildAt(0) exists.
        shadowOf(list).populateItems();
        Button button = list.getChildAt(0).findViewById(R.id.connect_btn);
        button.performClick();
        // A second click must not register another status receiver, as the count of 1 shows.
        button.performClick();
        assertEquals(1, statusReceivers());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(rtk, start.getParcelableExtra("device"));
        // Robolectric records started services without running them, so the service is built from
        // the recorded intent.
        ServiceController<RtkService> service = Robolectric.buildService(RtkService.class, start).create().startCommand(0, 1);
        // The button shows the connecting text first and the connected text only after
        // connectGatt.
        TestEnv.waitUntil(() -> "连接中".equals(button.getText().toString()));
        connectGatt(service, rtk);
        TestEnv.waitUntil(() -> "已连接".equals(button.getText().toString()));
        service.destroy();
        // Destroying the screen unregisters its receiver, leaving a count of 0.
        screen.pause().stop().destroy();
        assertEquals(0, statusReceivers());
    }

    private long statusReceivers() {
        // Counts receivers whose class name starts with RTKListActivity's, which includes its
        // inner and anonymous classes.
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.getBroadcastReceiver().getClass().getName().startsWith(RTKListActivity.class.getName())).count();
    }

    @Test
    public void receiverIsUsedOnlyOnceItsNotificationsAreOn() throws Exception {
        useCaster("field", "field123");
        BluetoothDevice rtk = device("11:22:33:44:55:66", "RTK-A");
        ServiceController<RtkService> service = Robolectric.buildService(RtkService.class,
                new Intent(app, RtkService.class).putExtra("device", rtk)).create().startCommand(0, 1);
        BluetoothGatt gatt = offerUart(rtk);
        BluetoothGattCallback flow = shadowOf(gatt).getGattCallback();
        // Holds the delayed descriptor reply, so the test decides when the write is answered.
        Runnable[] answer = new Runnable[1];
        // the receiver answers everything but the descriptor write, which is still pending
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                flow.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                flow.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                flow.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                // The reply is stored instead of passed on, leaving the service waiting for the
                // descriptor write.
                answer[0] = () -> flow.onDescriptorWrite(g, d, status);
            }
        });
        shadowOf(rtk).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        TestEnv.waitUntil(() -> answer[0] != null);
        // The pause gives a premature CONNECTED time to appear before the status is checked.
        Thread.sleep(300);
        TestEnv.waitUntil(() -> true);
        assertEquals(RtkService.STATUS_CONNECTING, lastStatus());
        // Passing the held reply on lets the service finish and report CONNECTED.
        answer[0].run();
        TestEnv.waitUntil(() -> lastStatus() == RtkService.STATUS_CONNECTED);
        service.destroy();
    }

    @Test
    public void casterGetsLoginAndGgaAndItsCorrectionsReachTheReceiver() throws Exception {
        useCaster("field", "field123");
        BluetoothDevice rtk = device("11:22:33:44:55:66", "RTK-A");
        ServiceController<RtkService> service = connect(rtk);
        // Once running, the service posts a foreground notification that has a small icon.
        assertTrue(shadowOf(service.get()).getLastForegroundNotification().getSmallIcon() != null);
        // Stops once all 300 correction bytes have been written to the receiver.
        sendNmeaUntil(rtk, () -> toReceiver.size() >= CORRECTIONS.length);
        // The caster logs the login first, the field account on mount point RTCM32 accepted, then
        // the GGA the service forwarded.
        assertEquals("login field@RTCM32 ok", caster.records().get(0));
        assertTrue(caster.records().get(1).startsWith("gga $GNGGA,021530.00"));
        assertArrayEquals(CORRECTIONS, toReceiver.toByteArray());
        // No single write is over 100 bytes, so the 300 bytes arrive in at least 3 writes.
        assertTrue(writeSizes.toString(), writeSizes.stream().allMatch(n -> n <= 100));
        // The GGA sentence is also broadcast unchanged as data.
        assertTrue(broadcasts.stream().anyMatch(i -> RtkService.RTK_CODE_DATA.equals(i.getStringExtra(RtkService.RTK_CODE))
                && GGA.equals(i.getStringExtra(RtkService.RTK_DATA_KEY))));
        service.destroy();
        // the client closes its socket, which ends the caster's session
        TestEnv.waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "caster-client".equals(t.getName())));
    }

    @Test
    public void withoutSettingsTheSharedAccountIsUsed() throws Exception {
        // No useCaster here: with no settings saved, the service asks the platform for a shared
        // account by the receiver's MAC and logs in as share.
        BluetoothDevice rtk = device("11:22:33:44:55:77", "RTK-B");
        ServiceController<RtkService> service = connect(rtk);
        sendNmeaUntil(rtk, () -> !caster.records().isEmpty());
        assertEquals("login share@RTCM32 ok", caster.records().get(0));
        assertTrue(TestEnv.platform().records().contains("shareAccount {\"mac\":\"11:22:33:44:55:77\"}"));
        service.destroy();
    }

    @Test
    public void wrongCasterPasswordEndsWithAccountError() throws Exception {
        useCaster("field", "wrong");
        BluetoothDevice rtk = device("11:22:33:44:55:66", "RTK-A");
        ServiceController<RtkService> service = connect(rtk);
        // NMEA keeps flowing until the refused login ends in DISCONNECTED.
        sendNmeaUntil(rtk, () -> lastStatus() == RtkService.STATUS_DISCONNECTED);
        // The caster records 401 for the wrong password, and the service shows the account error
        // toast.
        assertEquals("login field@RTCM32 401", caster.records().get(0));
        assertEquals("账号配置错误", ShadowToast.getTextOfLatestToast());
        service.destroy();
    }

    @Test
    public void gattDisconnectEndsTheConnection() throws Exception {
        useCaster("field", "field123");
        BluetoothDevice rtk = device("11:22:33:44:55:66", "RTK-A");
        ServiceController<RtkService> service = connect(rtk);
        // A disconnect from the receiver's side ends the connection, shows a toast and closes the
        // GATT.
        shadowOf(rtk).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        TestEnv.waitUntil(() -> lastStatus() == RtkService.STATUS_DISCONNECTED);
        assertEquals("设备已断开", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(shadowOf(rtk).getBluetoothGatts().get(0)).isClosed());
        service.destroy();
    }

    @Test
    public void statusAskIsAnsweredAndStopClearsTheNotification() throws Exception {
        useCaster("field", "field123");
        ServiceController<RtkService> service = connect(device("11:22:33:44:55:66", "RTK-A"));
        RTKListActivity activity = Robolectric.buildActivity(RTKListActivity.class).setup().get();
        // Cleared so that the CONNECTED found next must be the answer to the ask, not the earlier
        // connect.
        broadcasts.clear();
        RtkServiceKt.rtkServiceStatusAsk(activity);
        TestEnv.waitUntil(() -> lastStatus() == RtkService.STATUS_CONNECTED);

        RtkServiceKt.rtkServiceStop(activity);
        // Robolectric only records the stop, so the service is destroyed by hand; that broadcasts
        // DISCONNECTED and removes its notification.
        assertEquals(RtkService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        TestEnv.waitUntil(() -> lastStatus() == RtkService.STATUS_DISCONNECTED);
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void connectedReceiverGivesThePageItsFixInGcj02() throws Exception {
        Page page = Page.open().loaded();
        // A CONNECTED status broadcast alone sets App.isRtkConnect; no service runs in this test.
        app.sendBroadcast(new Intent(RtkService.RTK_DATA_BROAD).putExtra(RtkService.RTK_CODE, RtkService.RTK_CODE_STATUS)
                .putExtra(RtkService.RTK_STATUS_KEY, RtkService.Companion.newModel(null, RtkService.STATUS_CONNECTED)));
        TestEnv.waitUntil(() -> com.torravia.waterv5.djpaimai.App.isRtkConnect);
        android.location.Address address = new android.location.Address(java.util.Locale.CHINA);
        address.setAddressLine(0, "杭州市上城区");
        // The geocoder sits inside the activity's geocoderSearch field; its shadow is given the
        // address to return.
        android.location.Geocoder geocoder = org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.getField(page.activity, "geocoderSearch"), "geocoder");
        shadowOf(geocoder).setFromLocation(java.util.Collections.singletonList(address));
        // The page asks for map info before any position has arrived; the answer is sent after the
        // data broadcast below.
        page.call("getMapInfo", "{}");
        // The battery line before the GGA sentence does not stop the position from being read.
        app.sendBroadcast(new Intent(RtkService.RTK_DATA_BROAD).putExtra(RtkService.RTK_CODE, RtkService.RTK_CODE_DATA)
                .putExtra(RtkService.RTK_DATA_KEY, "BATVAL: 3900\r\n" + GGA));
        TestEnv.waitUntil(() -> page.sent("getMapInfo") != null);
        JSONObject info = new JSONObject(page.sent("getMapInfo"));
        assertEquals("杭州市上城区", info.getString("address"));
        assertEquals("4", info.getString("status"));
        assertEquals("12.345", info.getString("altitude"));
        // The page gets 30.25 and 120.16 shifted into GCJ-02, here by about −0.00234 and +0.00452
        // degrees, within 0.0005.
        assertEquals(30.25 - 0.00234, info.getDouble("latitude"), 0.0005);
        assertEquals(120.16 + 0.00452, info.getDouble("longitude"), 0.0005);
        // The raw GGA latitude must not come through unchanged.
        assertFalse(info.getDouble("latitude") == 30.25);
    }
}
