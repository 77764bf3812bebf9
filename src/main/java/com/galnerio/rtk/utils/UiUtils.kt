/*
 * Android view and activity helpers: click listeners, status bar color and icon tone, hiding the
 * keyboard, a preferences accessor, and collecting a flow in a scope that may be null. The
 * throttled click listener compares against one global timestamp, so every view using it shares
 * the same 300 ms window. The status bar helpers change window flags and insets directly, so they
 * only take effect on a window that already exists.
 */
package com.galnerio.rtk.utils

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Name of the private SharedPreferences file that shp opens.
 */
const val KEY_CONFIG = "config"

/**
 * 按钮长按事件
 * @param click
 * View.OnLongClickListener()的快捷调用
 */
inline fun <T : View> T.onClickLong(crossinline click: (view: T) -> Unit) {
    //因为直接调用view.setOnLongClickListener会默认接收到一个参数，所以我们将其写为一个高阶函数
    this.setOnLongClickListener {
        click(this)
        // Returning false leaves the long press unconsumed, so the view's normal click listener
        // can still fire when the finger lifts.
        false
    }
}

const val STEP_TIME = 300L
/**
 * Top-level and shared, so a tap on one view blocks taps on every other throttled view for
 * STEP_TIME.
 */
var lastClickTime = 0L

inline fun <T : View> T.onClick(press: Boolean = true, crossinline click: (view: T) -> Unit) {
    //因为直接调用view.setOnClickListener会默认接收到一个参数，所以我们将其写为一个高阶函数
    setOnClickListener {
        if (press) {
            synchronized(this) {
                val currentTime = System.currentTimeMillis()
                // With lastClickTime 1000, a tap at 1250 gives 250, which is not over 300, so it
                // is dropped; a tap at 1301 runs and stores 1301.
                if (currentTime - lastClickTime > STEP_TIME) {
                    click(this)
                    lastClickTime = currentTime
                }
            }
        } else {
            // Unthrottled, and it leaves lastClickTime untouched.
            click(this)
        }
    }
}

inline fun <T : View> T.onClickNow(crossinline click: (view: T) -> Unit) {
    setOnClickListener {
        click(this)
    }
}


/**
 * 设置状态栏颜色
 */
fun Activity.setStatusBarColor(statusColor: Int) {
    //更新状态栏颜色
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor = statusColor
    // Plain assignment replaces every other system UI flag, leaving only dark status bar icons.
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

    val viewGroup: ViewGroup = window.findViewById(android.R.id.content)
    // Null when no content view has been set yet, so the inset update is skipped.
    val rootView = viewGroup.getChildAt(0)
    if (rootView != null) {
        ViewCompat.setFitsSystemWindows(rootView, false)
        ViewCompat.requestApplyInsets(rootView)
    }
}

fun Activity.statusBarConfig() {
    // Branches are tested in order against buildRange: SDK 1..11, 12..14, 15..16, 17..19, 20..21,
    // 22..23, then 24 and up. For example, SDK 22 lands in 22..23.
    when (Build.VERSION.SDK_INT) {
        in buildRange(end = 11) -> {//十一以下

        }
        in buildRange(end = 14) -> {//十四以下

        }
        in buildRange(end = 16) -> {//十六以下

        }
        in buildRange(end = 19) -> {//十九以下

        }
        in buildRange(end = 21) -> {//二十一以下

        }
        in buildRange(end = 23) -> {//二十三以下

        }
        else -> {//当前以及之上版本

        }
    }
}

/**
 * Turns a boundary into the range from the previous boundary plus one up to it, so end=16 (index
 * 3) gives 15..16.
 */
fun buildRange(end: Int): IntRange {
    val array = arrayOf(0, 11, 14, 16, 19, 21, 23)
    val tmp = array.indexOf(end)
    // Returns empty when the index is -1 (not listed) or 0 (no earlier boundary), which keeps
    // array[tmp - 1] in bounds.
    if (arrayOf(-1, array[0]).contains(tmp)) return IntRange.EMPTY
    return IntRange(array[tmp - 1] + 1, array[tmp])
}


/**
 * 修改状态栏白字、黑字接口
 */
fun Activity.changeStatusFountColor(isLight: Boolean, view: View) {
    // The mask limits the change to the light-status-bar bit: true gives dark icons, and 0 clears
    // the bit for light icons.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val lightType = if (isLight) {
            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        } else {
            0
        }
        window?.insetsController?.setSystemBarsAppearance(
            lightType,
            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        )
    } else {
        val mInsetsController: WindowInsetsControllerCompat? =
            ViewCompat.getWindowInsetsController(view)
        // A null controller means nothing changes.
        mInsetsController?.isAppearanceLightStatusBars = isLight
    }
}

/**
 * 隐藏输入键盘；
 */

fun Activity.hideSoftInputMethod(view: View) {
    val mInKeyBoard = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    if (mInKeyBoard.isActive) {
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
        mInKeyBoard.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}

val Context.shp: SharedPreferences
    get() = getSharedPreferences(KEY_CONFIG, Context.MODE_PRIVATE)

// Collects the flow in the given scope; returns null when no scope is given
fun <T> Flow<T>.launchIn(scope: CoroutineScope?): Job? = scope?.launch {
    // Collecting with no action runs only the upstream side effects and drops the values.
    collect()
}
