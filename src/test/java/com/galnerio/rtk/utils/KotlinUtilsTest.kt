/*
 * Robolectric tests for the Kotlin helpers and the rtk notification helpers. They cover the flow
 * operators bucket, holdUntil, dropIfBusy and onBack, broadcast and click flows, debounced click
 * listeners and buildRange. They also cover the status bar colour, the RTK status notification,
 * SafeCoroutineScope, doPost, and the permission flows built on PermissionFragment. idleUntil
 * delegates to TestEnv.waitUntil and is used to wait for launched coroutines and main-looper work
 * to reach a condition. TestEnv.platform is called before doPost.
 */
package com.galnerio.rtk.utils

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.galnerio.rtk.utils.rtk.NOTIFY_ID_RTK_STATUS
import com.galnerio.rtk.utils.rtk.cancelNotification
import com.galnerio.rtk.utils.rtk.sendWithInfo
import com.torravia.waterv5.TestEnv
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Permissions, flows, click rules, notifications, the safe scope and doPost. */
@RunWith(RobolectricTestRunner::class)
class KotlinUtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun idleUntil(condition: () -> Boolean) = TestEnv.waitUntil { condition() }

    @Test
    fun bucketEmitsFullBatchesAndEnds() = runBlocking {
        val saved = mutableListOf<Int>()
        // Five items with size 3 emit only the full batch [1, 2, 3]. The saved list pins which
        // items the lambda was handed.
        assertEquals(listOf(listOf(1, 2, 3)), flowOf(1, 2, 3, 4, 5).bucket(3) { saved += it }.map { it.toList() }.toList())
        assertEquals(listOf(1, 2, 1, 2), saved)
        val timed = flow { emit(1); emit(2); delay(300); emit(3); emit(4); emit(5) }
        // With a 100 ms window the 300 ms pause ends the incomplete [1, 2] without emitting it, so
        // only [3, 4, 5] arrives.
        assertEquals(listOf(listOf(3, 4, 5)), timed.bucket(3, 100).map { it.toList() }.toList())
    }

    @Test
    fun holdUntilDropIfBusyAndOnBack() = runBlocking {
        val spaced = flow { emit(1); delay(50); emit(2); delay(400); emit(3) }
        // Items come at 0, 50 and 450 ms. Item 2 falls inside the 200 ms hold after 1 and is
        // dropped; 3 comes after the hold.
        assertEquals(listOf(1, 3), spaced.holdUntil(200, TimeUnit.MILLISECONDS).toList())
        val fast = flow { repeat(5) { emit(it); delay(10) } }
        assertEquals(5, fast.dropIfBusy(false).onEach { delay(30) }.toList().size)
        // Items every 10 ms meet a 30 ms collector. With false every item is kept; with true some
        // items that arrive while the collector is busy are lost.
        assertTrue(fast.dropIfBusy(true).onEach { delay(30) }.toList().size < 5)
        var calls = 0
        flowOf(1, 2).onBack { calls++ }.toList()
        // Two items give three calls, so onBack runs once more than the item count.
        assertEquals(3, calls)
    }

    @Test
    fun broadcastAndClickFlows() {
        val scope = SafeCoroutineScope(Dispatchers.Main)
        val got = mutableListOf<String>()
        scope.launch { app.broadFlow("test_action").collect { got += it.action!! } }
        val view = View(app)
        scope.launch { view.clickFlow().collect { got += "click" } }
        idleUntil { true }
        app.sendBroadcast(Intent("test_action"))
        view.performClick()
        idleUntil { got.size == 2 }
        // The broadcast after close must not be collected, so got keeps only two entries.
        scope.close()
        app.sendBroadcast(Intent("test_action"))
        idleUntil { true }
        // Sorted because the click and the broadcast may be delivered in either order.
        assertEquals(listOf("click", "test_action"), got.sorted())
    }

    @Test
    fun clickRulesAndRanges() {
        var clicks = 0
        var longs = 0
        val view = View(app).also { android.widget.FrameLayout(app).addView(it) }
        view.onClick { clicks++ }
        // lastClickTime is shared state. Resetting it to 0 lets the first click through, and the
        // second click at once falls within STEP_TIME and is ignored.
        lastClickTime = 0
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
        lastClickTime = System.currentTimeMillis() - STEP_TIME - 1
        view.performClick()
        assertEquals(2, clicks)
        view.onClickLong { longs++ }
        // performLongClick returns false, so the handler does not consume the long click, yet it
        // ran once.
        assertFalse(view.performLongClick())
        assertEquals(1, longs)
        assertEquals(12..14, buildRange(14))
        assertEquals(1..11, buildRange(11))
        assertTrue(buildRange(0).isEmpty() && buildRange(5).isEmpty())
    }

    @Test
    fun statusBarColorAndNotifications() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setStatusBarColor(Color.RED)
        assertEquals(Color.RED, activity.window.statusBarColor)
        // The assertion checks the whole value, so only the light-status-bar flag is set.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, activity.window.decorView.systemUiVisibility)

        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        app.sendWithInfo()
        app.sendWithInfo()
        // Two sends leave one notification under NOTIFY_ID_RTK_STATUS, so the second replaces the
        // first. It is marked ongoing.
        assertEquals(1, nm.allNotifications.size)
        assertTrue(nm.getNotification(NOTIFY_ID_RTK_STATUS).flags and android.app.Notification.FLAG_ONGOING_EVENT != 0)
        app.cancelNotification()
        assertEquals(0, nm.allNotifications.size)
    }

    @Test
    fun safeScopeKeepsSiblingsAndCloseCancels() {
        val scope = SafeCoroutineScope(Dispatchers.Default)
        val sibling = CompletableDeferred<Unit>()
        // This child's failure must not cancel the others: sib completes normally, and only close
        // cancels the 60 s job.
        scope.launch { throw IllegalStateException("boom") }
        val sib = scope.launch { delay(50); sibling.complete(Unit) }
        val long = scope.launch { delay(60_000) }
        idleUntil { sibling.isCompleted }
        assertTrue(sib.isCompleted && !sib.isCancelled)
        scope.close()
        idleUntil { long.isCancelled }
    }

    @Test
    fun doPostAnswersBodyOrEmpty() {
        TestEnv.platform()
        // A body from the server is returned as text, and an unknown path gives "" instead of
        // throwing.
        assertTrue(doPost("http://localhost:18080/shareAccount/use", "{\"mac\":\"x\"}").contains("\"mountPoint\":\"RTCM32\""))
        assertEquals("", doPost("http://localhost:18080/files/none", "{}"))
    }

    @Test
    fun permissionsRequestReportsGrantedAndDenied() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val scope = SafeCoroutineScope(Dispatchers.Main)
        val all = mutableListOf<List<Permission>>()
        val each = mutableListOf<Permission>()
        val asked = arrayOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        scope.launch { activity.permissionsRequest(*asked).collect { all += it } }
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, given in the asked order.
        answer(activity, intArrayOf(0, -1))
        idleUntil { all.size == 1 }
        // a new screen: the framework takes one request at a time until the system answers it
        val second = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // This flow emits one Permission per asked permission, not one list per request.
        scope.launch { second.permissionsRequestEach(*asked).collect { each += it } }
        answer(second, intArrayOf(0, -1))
        idleUntil { each.size == 2 }
        // Both forms keep the asked order, since PermissionFragment maps over the asked array.
        val expected = listOf(Permission(asked[0], true), Permission(asked[1], false))
        assertEquals(expected, all[0])
        assertEquals(expected, each)
        scope.close()
    }

    /** The system's answer to the activity's last permission request. */
    private var answered: Any? = null

    private fun answer(activity: FragmentActivity, grants: IntArray) {
        // Waits for a request newer than the last one answered. Comparing identity with !== keeps
        // the same request object from being answered twice.
        idleUntil { shadowOf(activity).lastRequestedPermission.let { it != null && it !== answered } }
        val request = shadowOf(activity).lastRequestedPermission
        answered = request
        // Delivers the grants by hand with the request's own code and permissions, so the activity
        // passes the answer on to the result launcher in PermissionFragment.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants)
        // Runs the queued main-looper work so the fragment's callback completes its deferred and
        // the flow emits.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
