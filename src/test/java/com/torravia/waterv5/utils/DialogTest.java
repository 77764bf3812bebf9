/*
 * Checks DialogUtil's dialogs and RuntimeRationale on a bare FragmentActivity. Each test opens a
 * dialog, changes its widgets as a user would, presses a button through press, and compares what
 * the listeners appended to heard. The select listener records the chosen item's name, or "multi"
 * when no single item is given, followed by one 0 or 1 per item in list order, so "A:100" means A
 * was chosen and only A is ticked. find walks a dialog's view tree to reach widgets by type and
 * position.
 */
package com.torravia.waterv5.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentActivity;

import com.torravia.waterv5.djpaimai.RuntimeRationale;
import com.torravia.waterv5.utils.entity.SelectItem;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** DialogUtil and RuntimeRationale: each dialog shows, and its buttons give the listener the answer. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    private FragmentActivity activity;
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty log.
     */
    private final List<String> heard = new ArrayList<>();

    private final DialogUtil.SelectItemListener listener = new DialogUtil.SelectItemListener() {
        @Override
        public void select(List<SelectItem> items, SelectItem item) {
            // The digits follow list order, one per item, from isChecked at the moment the
            // listener runs.
            StringBuilder sb = new StringBuilder(item == null ? "multi:" : item.getName() + ":");
            for (SelectItem i : items) {
                sb.append(i.isChecked() ? "1" : "0");
            }
            heard.add(sb.toString());
        }

        @Override
        public void no() {
            heard.add("no");
        }

        @Override
        public void input(String input) {
            heard.add("input " + input);
        }
    };

    private final DialogUtil.ConfirmListener confirm = new DialogUtil.ConfirmListener() {
        @Override
        public void yes() {
            heard.add("yes");
        }

        @Override
        public void no() {
            heard.add("no");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static AlertDialog latest() {
        // The cast assumes the newest dialog is an AlertDialog; the date and time pickers are
        // reached through the overload that takes the dialog instead.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        press(latest(), button);
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs whatever the click posted before the assertions look at
        // heard.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View view, Class<T> type, int index) {
        List<T> found = new ArrayList<>();
        collect(view, type, found);
        // The index counts matches in depth-first pre-order, parent before children; too few
        // matches throw IndexOutOfBoundsException.
        return found.get(index);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static List<SelectItem> items() {
        // A fresh list each call, with A unticked and B and C ticked, since the dialogs change the
        // items' checked flags.
        return new ArrayList<>(Arrays.asList(new SelectItem("A", false), new SelectItem("B", true), new SelectItem("C", true)));
    }

    @Test
    public void singleSelectGivesTheChosenItemOnly() {
        DialogUtil.select(activity, "选择", items(), listener, false);
        // Before any click the list shows position 2, C, as checked.
        assertEquals(2, latest().getListView().getCheckedItemPosition());
        shadowOf(latest()).clickOnItem(0);
        press(DialogInterface.BUTTON_POSITIVE);
        // After choosing A only A is ticked, so the single-select answer clears the other flags.
        assertEquals(Arrays.asList("A:100"), heard);

        // over maps, an entry without a name is an empty row
        List<java.util.Map<String, Object>> maps = new ArrayList<>();
        for (String name : new String[]{"A", "", "C"}) {
            java.util.Map<String, Object> map = new java.util.HashMap<>();
            map.put("name", name);
            maps.add(map);
        }
        DialogUtil.singleSelect(activity, "选择", "name", maps, (all, item) -> heard.add("map " + item.get("name")));
        // populateItems makes the list view create its rows so clickOnItem can reach row 2.
        shadowOf(latest().getListView()).populateItems();
        shadowOf(latest()).clickOnItem(2);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("map C", heard.get(1));

        // with nothing to choose, confirming closes the dialog and tells nobody
        DialogUtil.select(activity, "选择", new ArrayList<>(), listener, false);
        press(DialogInterface.BUTTON_POSITIVE);
        // The log still holds two entries, so the empty list produced no call.
        assertEquals(2, heard.size());
    }

    @Test
    public void multiSelectGivesTheTickedItemsAndNothingWhenUnchanged() {
        DialogUtil.select(activity, "选择", items(), listener, true);
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the unchanged ticks calls nothing.
        assertTrue(heard.isEmpty());

        DialogUtil.select(activity, "选择", items(), listener, true);
        shadowOf(latest()).clickOnItem(0);
        press(DialogInterface.BUTTON_POSITIVE);
        // Clicking A ticks it, so all three come back ticked.
        assertEquals(Arrays.asList("multi:111"), heard);
    }

    @Test
    public void editDialogReportsChangedTextOnly() {
        DialogUtil.editDialog(activity, "读数", "请输入", "12", listener);
        EditText input = find(latest().getWindow().getDecorView(), EditText.class, 0);
        assertEquals("12", input.getText().toString());
        // Confirming the unchanged "12" reports nothing; only the change to "15" is heard.
        press(DialogInterface.BUTTON_POSITIVE);
        DialogUtil.editDialog(activity, "读数", android.text.InputType.TYPE_CLASS_TEXT, "请输入", "12", listener);
        find(latest().getWindow().getDecorView(), EditText.class, 0).setText("15");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("input 15"), heard);

        // The overload without initial text leaves the field empty and sets the hint and input
        // type it is given.
        DialogUtil.editDialog(activity, "备注", android.text.InputType.TYPE_CLASS_TEXT, "请输入", listener);
        input = find(latest().getWindow().getDecorView(), EditText.class, 0);
        assertEquals("", input.getText().toString());
        assertEquals("请输入", input.getHint().toString());
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, input.getInputType());
    }

    @Test
    public void confirmAnswersYesOrNo() {
        DialogUtil.confirm(activity, "确认删除？", confirm);
        // The confirm dialog cannot be cancelled, so only its buttons close it.
        assertFalse(shadowOf(latest()).isCancelable());
        press(DialogInterface.BUTTON_POSITIVE);
        DialogUtil.confirm(activity, "提示", "确认？", confirm);
        press(DialogInterface.BUTTON_NEGATIVE);
        DialogUtil.confirmSingle(activity, "完成", "好", confirm);
        // confirmSingle hides the negative button, leaving one answer.
        assertEquals(View.GONE, latest().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("yes", "no", "yes"), heard);
    }

    @Test
    public void progressHudShowsAndCancels() {
        DialogUtil.showProgressDialog(activity, "上传中");
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        assertFalse(shadowOf(hud).isCancelable());
        // cancelProgressDialog takes no dialog, so it closes the HUD opened last.
        DialogUtil.cancelProgressDialog();
        assertFalse(hud.isShowing());
    }

    @Test
    public void pickersGiveTheChosenDateAndIndices() {
        Date[] picked = new Date[1];
        // The start value is parsed from the string, as the year 2024 shows; the time dialog opens
        // only after the date is confirmed.
        DialogUtil.dateTimePicker(activity, "2024-05-06 07:08:09", (date, v) -> picked[0] = date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2024, date.getDatePicker().getYear());
        // Months are zero-based, so 0 is January and 2025-01-31 is set.
        date.updateDate(2025, 0, 31);
        press(date, DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(13, 45);
        press(time, DialogInterface.BUTTON_POSITIVE);
        Calendar c = Calendar.getInstance();
        c.setTime(picked[0]);
        assertEquals(2025, c.get(Calendar.YEAR));
        assertEquals(31, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(13, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, c.get(Calendar.MINUTE));

        int[] chosen = new int[3];
        List<String> col = Arrays.asList("0", "1", "2");
        DialogUtil.optionsPicker(activity, col, col, col, (a, b, c3, v) -> {
            chosen[0] = a;
            chosen[1] = b;
            chosen[2] = c3;
        });
        // Pickers 1 and 2 in tree order are the second and third columns; the first is left at 0,
        // giving [0, 2, 1].
        find(latest().getWindow().getDecorView(), NumberPicker.class, 1).setValue(2);
        find(latest().getWindow().getDecorView(), NumberPicker.class, 2).setValue(1);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[0, 2, 1]", Arrays.toString(chosen));
    }

    @Test
    public void rationaleButtonsExecuteOrCancel() {
        RequestExecutor executor = new RequestExecutor() {
            @Override
            public void execute() {
                heard.add("execute");
            }

            @Override
            public void cancel() {
                heard.add("cancel");
            }
        };
        // The camera permission is listed twice.
        List<String> permissions = Arrays.asList(android.Manifest.permission.CAMERA, android.Manifest.permission.CAMERA);
        new RuntimeRationale().showRationale(activity, permissions, executor);
        String message = shadowOf(latest()).getMessage().toString();
        assertTrue(message, message.startsWith("请允许以下权限："));
        // The message must hold exactly two newlines, next to each other, so the duplicate adds no
        // further line.
        assertEquals(message.indexOf("\n") + 1, message.lastIndexOf("\n"));
        press(DialogInterface.BUTTON_POSITIVE);
        new RuntimeRationale().showRationale(activity, permissions, executor);
        press(DialogInterface.BUTTON_NEGATIVE);
        // Positive runs execute and negative runs cancel, in that order.
        assertEquals(Arrays.asList("execute", "cancel"), heard);
    }
}
