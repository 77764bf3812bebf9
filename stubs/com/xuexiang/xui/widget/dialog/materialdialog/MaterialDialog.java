/*
 * Stand-in for XUI's MaterialDialog, which no registry here serves: the Builder calls this app
 * makes, built on android.app.AlertDialog (title, content, single and multi choice items, input,
 * button texts and colours, callbacks, cancelable).
 */
package com.xuexiang.xui.widget.dialog.materialdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class MaterialDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface ListCallbackMultiChoice {
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    private final AlertDialog dialog;

    private MaterialDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence[] items;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private int positiveColorRes;
        private int negativeColorRes;
        private int selectedIndex = -1;
        private Integer[] selectedIndices;
        private ListCallbackSingleChoice singleChoiceCallback;
        private ListCallbackMultiChoice multiChoiceCallback;
        private boolean alwaysCallSingleChoice;
        private boolean alwaysCallMultiChoice;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private int inputType = -1;
        private CharSequence inputHint;
        private CharSequence inputPrefill;
        private boolean inputAllowEmpty;
        private InputCallback inputCallback;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder positiveColorRes(int colorRes) {
            this.positiveColorRes = colorRes;
            return this;
        }

        public Builder negativeColorRes(int colorRes) {
            this.negativeColorRes = colorRes;
            return this;
        }

        /** Tints the choice widgets in XUI; the platform's own widgets are kept here. */
        public Builder widgetColorRes(int colorRes) {
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.singleChoiceCallback = callback;
            return this;
        }

        public Builder alwaysCallSingleChoiceCallback() {
            this.alwaysCallSingleChoice = true;
            return this;
        }

        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMultiChoice callback) {
            this.selectedIndices = selectedIndices;
            this.multiChoiceCallback = callback;
            return this;
        }

        public Builder alwaysCallMultiChoiceCallback() {
            this.alwaysCallMultiChoice = true;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder inputType(int type) {
            this.inputType = type;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, boolean allowEmptyInput, InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputAllowEmpty = allowEmptyInput;
            this.inputCallback = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MaterialDialog show() {
            AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setCancelable(cancelable);
            MaterialDialog[] self = new MaterialDialog[1];
            int[] single = {selectedIndex};
            TreeSet<Integer> multi = new TreeSet<>();
            EditText input = inputCallback == null ? null : new EditText(context);
            // an empty slot (null) is drawn as an empty row
            CharSequence[] shown = items == null ? null : new CharSequence[items.length];
            for (int i = 0; shown != null && i < shown.length; i++) {
                shown[i] = items[i] == null ? "" : items[i];
            }
            if (items != null && singleChoiceCallback != null) {
                b.setSingleChoiceItems(shown, selectedIndex, (d, which) -> {
                    single[0] = which;
                    if (alwaysCallSingleChoice) {
                        // The boolean returned is ignored here and itemView is null. In
                        // MaterialDialog, with this option, returning false keeps the earlier
                        // choice, and itemView is the row tapped.
                        singleChoiceCallback.onSelection(self[0], null, which, items[which]);
                    }
                });
            } else if (items != null && multiChoiceCallback != null) {
                boolean[] checked = new boolean[items.length];
                if (selectedIndices != null) {
                    for (Integer i : selectedIndices) {
                        checked[i] = true;
                        multi.add(i);
                    }
                }
                b.setMultiChoiceItems(shown, checked, (d, which, isChecked) -> {
                    if (isChecked) {
                        multi.add(which);
                    } else {
                        multi.remove(which);
                    }
                    if (alwaysCallMultiChoice) {
                        // A false result does not undo the tick here, unlike MaterialDialog, where
                        // it refuses the change.
                        callMulti(self[0], multi);
                    }
                });
            } else {
                // When items are shown, content is dropped here, while MaterialDialog shows it
                // above the list.
                b.setMessage(content);
            }
            if (input != null) {
                if (inputType != -1) {
                    input.setInputType(inputType);
                }
                input.setHint(inputHint);
                input.setText(inputPrefill);
                b.setView(input);
            }
            if (positiveText != null) {
                b.setPositiveButton(positiveText, (d, w) -> {
                    if (singleChoiceCallback != null && !alwaysCallSingleChoice && single[0] >= 0) {
                        singleChoiceCallback.onSelection(self[0], null, single[0], items[single[0]]);
                    }
                    if (multiChoiceCallback != null && !alwaysCallMultiChoice) {
                        callMulti(self[0], multi);
                    }
                    if (input != null) {
                        inputCallback.onInput(self[0], input.getText());
                    }
                    if (onPositive != null) {
                        onPositive.onClick(self[0], DialogAction.POSITIVE);
                    }
                });
            }
            if (negativeText != null) {
                b.setNegativeButton(negativeText, (d, w) -> {
                    if (onNegative != null) {
                        onNegative.onClick(self[0], DialogAction.NEGATIVE);
                    }
                });
            }
            AlertDialog dialog = b.create();
            self[0] = new MaterialDialog(dialog);
            dialog.show();
            color(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveColorRes);
            color(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeColorRes);
            if (input != null && !inputAllowEmpty) {
                Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positive.setEnabled(input.length() > 0);
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        positive.setEnabled(s.length() > 0);
                    }
                });
            }
            return self[0];
        }

        private void callMulti(MaterialDialog dialog, TreeSet<Integer> multi) {
            List<CharSequence> texts = new ArrayList<>();
            for (Integer i : multi) {
                texts.add(items[i]);
            }
            multiChoiceCallback.onSelection(dialog, multi.toArray(new Integer[0]), texts.toArray(new CharSequence[0]));
        }

        private void color(Button button, int colorRes) {
            if (button != null && colorRes != 0) {
                button.setTextColor(context.getColor(colorRes));
            }
        }
    }
}
