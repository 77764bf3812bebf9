/*
 * Shows the app's MaterialDialog, picker and KProgressHUD popups from static helpers and passes
 * the user's choice back through small listener interfaces. Selection dialogs read the
 * preselection from the items and keep the live choice in one-element arrays that their callbacks
 * can change. When the positive button is pressed, they write the checked state back into the
 * caller's list and then call the listener. Edit dialogs pass typed text on only when it differs
 * from the default, and confirm dialogs map their buttons to ConfirmListener.yes and no. One
 * static KProgressHUD is shared by the show and cancel methods, so each show replaces the previous
 * HUD.
 */
package com.torravia.waterv5.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.torravia.waterv5.R;
import com.torravia.waterv5.utils.entity.SelectItem;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class DialogUtil {

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private DialogUtil() {
    }

    /**
     * The HUD from the latest showProgressDialog call, shared by both show overloads and
     * cancelProgressDialog; null after cancelProgressDialog.
     */
    private static KProgressHUD progressDialog;

    /**
     * 选择项目
     *
     * @param context        上下文
     * @param title          标题
     * @param selectItems    选择项目
     * @param selectListener 项目选择监听
     * @param isMulti        是否多选
     */
    public static void select(final Context context, final String title, final List<SelectItem> selectItems,
                              SelectItemListener selectListener, final boolean isMulti) {
        // multiSelect hands the listener null as the chosen item, while singleSelect hands it the
        // chosen SelectItem, so listeners used with isMulti must not rely on the second argument.
        if (isMulti) {
            multiSelect(context, title, selectItems, selectListener);
        } else {
            singleSelect(context, title, selectItems, selectListener);
        }
    }

    /**
     * 单项选择
     *
     * @param context        上下文
     * @param title          标题
     * @param selectItems    选择项目
     * @param selectListener 项目选择监听
     */
    public static void singleSelect(final Context context, final String title, final List<SelectItem> selectItems,
                                    SelectItemListener selectListener) {
        // One-element arrays let the anonymous callbacks below change these values, because
        // captured locals must be effectively final.
        final String[] items = new String[selectItems.size()];
        int[] selectIndex = new int[]{0};
        int[] selectPosition = new int[1];

        // The last checked item wins: with items 2 and 4 checked, selectIndex ends at 4. With none
        // checked, the row at index 0 is preselected.
        for (int i = 0; i < selectItems.size(); i++) {
            items[i] = selectItems.get(i).getName();
            if (selectItems.get(i).isChecked()) {
                selectIndex[0] = i;
            }
        }
        selectPosition[0] = selectIndex[0];
        new MaterialDialog.Builder(context).title(title)
                .items(items)
                .positiveText(R.string.dialog_yes)
                .negativeText(R.string.dialog_no)
                .positiveColorRes(R.color.colorPrimary)
                .negativeColorRes(R.color.gray_text)
                .widgetColorRes(R.color.colorPrimary)
                .itemsCallbackSingleChoice(selectIndex[0], new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        selectPosition[0] = which;
                        // Returning true lets the tapped row become selected.
                        return true;
                    }
                }).alwaysCallSingleChoiceCallback()
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // An empty list shows no rows, so there is nothing to mark and the
                        // listener is not called.
                        if (selectItems.isEmpty()) {
                            return;
                        }
                        // Clearing every flag before setting one keeps exactly one item checked in
                        // the caller's list. The list is changed in place, so the listener sees
                        // the same objects.
                        for (int i = 0; i < selectItems.size(); i++) {
                            selectItems.get(i).setChecked(false);
                        }
                        selectItems.get(selectPosition[0]).setChecked(true);
                        selectListener.select(selectItems, selectItems.get(selectPosition[0]));
                    }
                })
                .alwaysCallMultiChoiceCallback()
                .show();
    }

    /**
     * 单项选择
     *
     * @param context        上下文
     * @param title          标题
     * @param propertyName   显示的数据名称
     * @param selectItems    选择项目，每项的isCheckedAndroidDialog为boolean类型
     * @param selectListener 项目选择监听
     */
    public static void singleSelect(final Context context, final String title, final String propertyName,
                                    final List<Map<String, Object>> selectItems,
                                    SelectMapListListener selectListener) {
        // The map overload reads each row's label from propertyName and its checked state from the
        // Boolean under isCheckedAndroidDialog.
        final String[] items = new String[selectItems.size()];
        int[] selectIndex = new int[]{0};
        int[] selectPosition = new int[1];

        for (int i = 0; i < selectItems.size(); i++) {
            Object propertyObj = selectItems.get(i).get(propertyName);
            // A row is skipped when ToolsUtil.isEmptyStringAndNotNull reports true for its label
            // value, leaving its slot in items unset.
            if(ToolsUtil.isEmptyStringAndNotNull(propertyObj)){
                continue;
            }
            items[i] = propertyObj.toString();

            Object checkValue = selectItems.get(i).get("isCheckedAndroidDialog");
            // A row whose flag value makes ToolsUtil.isEmptyStringAndNotNull report true gets the
            // flag stored as false and counts as unchecked.
            if (ToolsUtil.isEmptyStringAndNotNull(checkValue)) {
                selectItems.get(i).put("isCheckedAndroidDialog",false);
                continue;
            }
            // The flag must be a Boolean, otherwise this cast throws ClassCastException. As in the
            // SelectItem overload, the last row flagged true becomes the preselection.
            boolean checked = (boolean) checkValue;
            if (checked) {
                selectIndex[0] = i;
            }
        }
        selectPosition[0] = selectIndex[0];
        new MaterialDialog.Builder(context).title(title)
                .items(items)
                .positiveText(R.string.dialog_yes)
                .negativeText(R.string.dialog_no)
                .positiveColorRes(R.color.colorPrimary)
                .negativeColorRes(R.color.gray_text)
                .widgetColorRes(R.color.colorPrimary)
                .itemsCallbackSingleChoice(selectIndex[0], new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        selectPosition[0] = which;
                        return true;
                    }
                }).alwaysCallSingleChoiceCallback()
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The list cannot change size after the dialog opens, so an empty list
                        // here means there was nothing to choose and no listener call is made.
                        if(selectItems==null||selectItems.size()==0){
                            return;
                        }
                        for (int i = 0; i < selectItems.size(); i++) {
                            selectItems.get(i).put("isCheckedAndroidDialog",false);
                        }
                        // The chosen map is flagged after all flags are reset, so only it carries
                        // true when the listener receives the list.
                        selectItems.get(selectPosition[0]).put("isCheckedAndroidDialog",true);
                        selectListener.select(selectItems, selectItems.get(selectPosition[0]));
                    }
                })
                .alwaysCallMultiChoiceCallback()
                .show();
    }

    /**
     * 多项选择
     *
     * @param context        上下文
     * @param title          标题
     * @param selectItems    数据项目
     * @param selectListener 项目选择监听
     */
    public static void multiSelect(final Context context, final String title, final List<SelectItem> selectItems,
                                   SelectItemListener selectListener) {
        // Collects the indices of already checked items in list order. For example, items 1 and 3
        // checked give defaultArrays {1, 3}, which the dialog shows as preselected.
        final String[] items = new String[selectItems.size()];
        Integer[][] selectPosition = new Integer[1][];
        selectPosition[0] = new Integer[0];
        List<Integer> checkedList = new ArrayList<>();
        for (int i = 0; i < selectItems.size(); i++) {
            items[i] = selectItems.get(i).getName();
            if (selectItems.get(i).isChecked()) {
                checkedList.add(i);
            }
        }
        Integer[] defaultArrays = new Integer[checkedList.size()];
        for (int i = 0; i < checkedList.size(); i++) {
            defaultArrays[i] = checkedList.get(i);
        }
        // Until a row is toggled the selection is the preselection.
        selectPosition[0] = defaultArrays;


        new MaterialDialog.Builder(context).title(title)
                .items(items)
                .itemsCallbackMultiChoice(defaultArrays, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        selectPosition[0] = which;
                        return true;
                    }
                })
                .positiveText(R.string.dialog_yes)
                .negativeText(R.string.dialog_no)
                .positiveColorRes(R.color.colorPrimary)
                .negativeColorRes(R.color.gray_text)
                .widgetColorRes(R.color.colorPrimary)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Arrays.equals compares in order, so confirming the same set as the
                        // preselection returns without touching the items or calling the listener.
                        // For example, preselection {1, 3}, then 2 toggled on and off again, gives
                        // which {1, 3} and no callback.
                        if(selectPosition[0].length==defaultArrays.length&& Arrays.equals(selectPosition[0], defaultArrays)){
                            return;
                        }
                        // The list is rebuilt from the final index set: all flags are cleared and
                        // then only the confirmed indices are set.
                        for (int i = 0; i < selectItems.size(); i++) {
                            selectItems.get(i).setChecked(false);
                        }
                        for (int i = 0; i < selectPosition[0].length; i++) {
                            selectItems.get(selectPosition[0][i]).setChecked(true);
                        }
                        // The whole list carries the result, so the second argument is null.
                        selectListener.select(selectItems,null);
                    }
                })
                .alwaysCallMultiChoiceCallback()
                .show();
    }

    /**
     * 编辑popWin
     *
     * @param context  上下文
     * @param title    标题
     * @param hint     提示
     * @param listener 项目选择监听
     */
    public static void editDialog(final Context context, final String title, final int inputType, final String hint,
                                  SelectItemListener listener) {
        // Delegates with an empty default, so any non-empty input reaches listener.input.
        editDialog(context, title, inputType, hint, "", listener);
    }

    /**
     * 编辑popWin
     *
     * @param context    上下文
     * @param title      标题
     * @param hint       提示
     * @param defaultStr 默认值
     * @param listener   项目选择监听
     */
    public static void editDialog(final Context context, final String title, final String hint, final String defaultStr,
                                  SelectItemListener listener) {

        // The content line is the resource tip text followed by the title.
        new MaterialDialog.Builder(context).title(title)
                .content(ResUtil.getString(R.string.comm_dialog_content_tip) + title)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input(hint, defaultStr, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, @NonNull CharSequence input) {
                        // Text equal to defaultStr is treated as unchanged and not reported. For
                        // example, with default "5", confirming "5" makes no call, while "7" calls
                        // listener.input("7").
                        if (!input.toString().equals(defaultStr)) {
                            listener.input(input.toString());
                        }
                    }
                })
                .positiveText(R.string.dialog_yes)
                .negativeText(R.string.dialog_no)
                .positiveColorRes(R.color.colorPrimary)
                .negativeColorRes(R.color.gray_text)
                .widgetColorRes(R.color.colorPrimary)
                .show();
    }

    /**
     * 编辑popWin
     *
     * @param context    上下文
     * @param title      标题
     * @param inputType  输入类型
     * @param hint       提示
     * @param defaultStr 默认值
     * @param listener   项目选择监听
     */
    public static void editDialog(final Context context, final String title,int inputType, final String hint, final String defaultStr,
                                  SelectItemListener listener) {

        new MaterialDialog.Builder(context).title(title)
                .content(ResUtil.getString(R.string.comm_dialog_content_tip) + title)
                .inputType(inputType)
                .input(hint, defaultStr, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, @NonNull CharSequence input) {
                        if (!input.toString().equals(defaultStr)) {
                            listener.input(input.toString());
                        }
                    }
                })
                .positiveText(R.string.dialog_yes)
                .negativeText(R.string.dialog_no)
                .positiveColorRes(R.color.colorPrimary)
                .negativeColorRes(R.color.gray_text)
                .widgetColorRes(R.color.colorPrimary)
                .show();
    }

    private static final String DATEPICKER_TAG = "datepicker";
    private static final String TIMEPICKER_TAG = "timepicker";

    /**
     * 显示日期时间选点器
     *
     * @param activity 上下文
     * @param listener 点击监听
     */
    public static void dateTimePicker(FragmentActivity activity, Date initDate, TimePickerView.OnTimeSelectListener listener) {
        // The listener receives the picked Date when the picker is confirmed; the text size of its
        // wheels is 14.
        TimePickerView pickerView = new TimePickerView.Builder(activity, listener)
                .setContentSize(14)
                .build();
        // The picker opens at initDate, or at the moment of the call without one.
        Calendar selDate = Calendar.getInstance();
        if (initDate != null) selDate.setTime(initDate);
        pickerView.setDate(selDate);
        pickerView.show();
    }

    /**
     * 显示日期时间选点器
     *
     * @param activity 上下文
     * @param listener 点击监听
     */
    public static void dateTimePicker(FragmentActivity activity, String dateTime, TimePickerView.OnTimeSelectListener listener) {
        // The picker opens at the moment parsed with the pattern yyyy-MM-dd HH:mm:ss, or at the
        // moment of the call when the string does not match it.
        Date initDate = DateUtil.getDate(dateTime, "yyyy-MM-dd HH:mm:ss");
        Calendar selDate = Calendar.getInstance();
        if (initDate != null) selDate.setTime(initDate);
        // The picker is built the same way as in the Date overload; only the source of the start
        // date differs.
        TimePickerView pickerView = new TimePickerView.Builder(activity, listener)
                .setContentSize(14)
                .build();
        pickerView.setDate(selDate);
        pickerView.show();
    }

    /**
     * 显示选点器
     *
     * @param activity 上下文
     * @param items1   第一个option的选项
     * @param items2   第二个option的选项
     * @param items3   第三个option的选项
     * @param listener 点击监听
     */
    public static void optionsPicker(FragmentActivity activity, List<String> items1, List<String> items2,
                                     List<String> items3, OptionsPickerView.OnOptionsSelectListener listener) {
        // The three wheels are labelled with the hour, minute and second resource strings, which
        // suits lists of time parts.
        OptionsPickerView pickerView = new OptionsPickerView.Builder(activity, listener)
                .setLabels(ResUtil.getString(R.string.comm_option_hour), ResUtil.getString(R.string.comm_option_min), ResUtil.getString(R.string.comm_option_second))
                .build();
        // setNPicker fills the wheels from the three lists in order. The listener gets the chosen
        // position in each list as an index.
        pickerView.setNPicker(items1, items2, items3);
        pickerView.show();
    }

    /**
     * 确认监听
     */
    public interface ConfirmListener {
        /**
         * Called when the positive button is pressed.
         */
        void yes();

        /**
         * Called when the negative button is pressed.
         */
        void no();
    }

    /**
     * 是否的意思的提示
     *
     * @param context  上下文
     * @param message  内容
     * @param listener 点击监听
     */
    public static void confirm(final Context context, final int message, final ConfirmListener listener) {
        // Resolves the string resource id with the application context's resources, then shows the
        // String overload's dialog.
        Resources r = context.getApplicationContext().getResources();
        confirm(context, r.getString(message), listener);
    }

    /**
     * 是否的意思的提示
     *
     * @param context  上下文
     * @param message  内容
     * @param listener 点击监听
     */
    public static void confirm(final Context context, final String message, final ConfirmListener listener) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // The title comes from the dialog_sysprompt resource, while the two button texts are fixed
        // literals rather than resources. cancelable(false) stops back presses and outside taps
        // from closing the dialog, so it closes through its buttons.
        builder.content(message)
                .title(R.string.dialog_sysprompt)
                .positiveText("是")
                .negativeText("否")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.yes();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.no();
                    }
                })
                .negativeColorRes(R.color.md_material_blue_600)
                .positiveColorRes(R.color.md_material_blue_600)
                .cancelable(false);
        // Any exception from show() is swallowed, so in that case no dialog appears and neither
        // listener method runs.
        try {
            builder.show();
        } catch (Exception ex) {

        }
    }

    /**
     * 是否的意思的提示
     *
     * @param context  上下文
     * @param title    标题
     * @param message  内容
     * @param listener 点击监听
     */
    public static void confirm(final Context context, final String title, final String message, final ConfirmListener listener) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // Same as the two-argument String overload, except that the title is given by the caller
        // and the button texts come from the dialog_yes and dialog_no resources.
        builder.content(message)
                .title(title)
                .positiveText(ResUtil.getString(R.string.dialog_yes))
                .negativeText(ResUtil.getString(R.string.dialog_no))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.yes();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.no();
                    }
                })
                .negativeColorRes(R.color.md_material_blue_600)
                .positiveColorRes(R.color.md_material_blue_600)
                .cancelable(false);
        try {
            builder.show();
        } catch (Exception ex) {

        }
    }

    /**
     * 是否的意思的提示
     *
     * @param context  上下文
     * @param title    标题
     * @param message  内容
     * @param listener 点击监听
     */
    public static void confirm(final Context context, final String title, final SpannableStringBuilder message, final ConfirmListener listener) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // A SpannableStringBuilder is passed as content so that styled spans in the message, such
        // as colors, are displayed.
        builder.content(message)
                .title(title)
                .positiveText(ResUtil.getString(R.string.dialog_yes))
                .negativeText(ResUtil.getString(R.string.dialog_no))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.yes();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.no();
                    }
                })
                .negativeColorRes(R.color.md_material_blue_600)
                .positiveColorRes(R.color.md_material_blue_600)
                .cancelable(false);
        try {
            builder.show();
        } catch (Exception ex) {

        }
    }

    /**
     * 是否的意思的提示
     *
     * @param context      上下文
     * @param message      内容
     * @param positiveText 积极按钮文本
     * @param negativeText 消极按钮文本
     * @param listener     点击监听
     */
    public static void confirm(final Context context, final String message, final String positiveText,
                               final String negativeText,
                               final ConfirmListener listener) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // The caller chooses both button texts, and the title is the dialog_sysprompt resource.
        builder.content(message)
                .title(R.string.dialog_sysprompt)
                .positiveText(positiveText)
                .negativeText(negativeText)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.yes();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.no();
                    }
                })
                .negativeColorRes(R.color.md_material_blue_600)
                .positiveColorRes(R.color.md_material_blue_600)
                .cancelable(false);
        try {
            builder.show();
        } catch (Exception ex) {

        }
    }

    /**
     * 单个按钮的确认提示
     *
     * @param context      上下文
     * @param message      内容
     * @param positiveText 积极按钮文本
     * @param listener     点击监听
     */
    public static void confirmSingle(final Context context, final String message, final String positiveText, final ConfirmListener listener) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // Only a positive text is set, so the dialog shows a single button and pressing it calls
        // listener.yes().
        builder.content(message)
                .title(R.string.dialog_sysprompt)
                .positiveText(positiveText)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.yes();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.no();
                    }
                })
                .negativeColorRes(R.color.md_material_blue_600)
                .positiveColorRes(R.color.md_material_blue_600)
                .cancelable(false);
        try {
            builder.show();
        } catch (Exception ex) {

        }
    }

    /**
     * 单个按钮的确认提示
     *
     * @param context      上下文
     * @param message      内容
     * @param positiveText 积极按钮文本
     * @param listener     点击监听
     */
    public static void confirmSingleButton(final Context context, final String message, final String positiveText, final ConfirmListener listener) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // Builds the same dialog as confirmSingle.
        builder.content(message)
                .title(R.string.dialog_sysprompt)
                .positiveText(positiveText)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.yes();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.no();
                    }
                })
                .negativeColorRes(R.color.md_material_blue_600)
                .positiveColorRes(R.color.md_material_blue_600)
                .cancelable(false);
        try {
            builder.show();
        } catch (Exception ex) {

        }
    }

    /**
     * 显示示等待提示框
     *
     * @param activity
     */
    public static void showProgressDialog(Context activity) {
        // A HUD that is still showing is dismissed before the field is overwritten, so it does not
        // stay on screen untracked.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new KProgressHUD(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setLabel(ResUtil.getString(R.string.loading_data))
                .setDimAmount(0.5f);
        // This overrides the setCancellable(false) above, so this HUD can be closed with the back
        // key, unlike the one from the overload with a content argument.
        progressDialog.setCancellable(true);
        progressDialog.show();
    }

    /**
     * 显示示等待提示框
     *
     * @param activity
     */
    public static void showProgressDialog(Context activity, String content) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new KProgressHUD(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setLabel(content)
                .setDimAmount(0.5f);
        // No later setCancellable call here, so this HUD stays non-cancellable until
        // cancelProgressDialog or another show replaces it.
        progressDialog.show();
    }

    /**
     * 取消示等待提示框
     */
    public static void cancelProgressDialog() {
        // A shown HUD is dismissed; the reference is dropped so that it does not keep its
        // activity alive.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * 选项选择监听
     */
    public interface SelectItemListener {
        /**
         * Selection dialogs call select with the updated list, and edit dialogs call input with
         * the new text.
         */
        void select(List<SelectItem> selectItems, SelectItem selectItem);

        void no();

        void input(String input);
    }

    /**
     * 项选择监听
     */
    public interface SelectMapListListener {
        /**
         * Receives the whole list, with isCheckedAndroidDialog updated, and the chosen map.
         */
        void select(List<Map<String, Object>> selectItems, Map<String,Object> selectItem);

    }

}
