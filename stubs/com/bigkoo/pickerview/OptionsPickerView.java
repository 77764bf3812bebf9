/*
 * Stand-in for Android-PickerView 3.x (see TimePickerView): up to three independent NumberPicker
 * columns with their labels in a dialog; confirm gives the listener the chosen indices.
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String[] labels;
    private final NumberPicker[] pickers = new NumberPicker[3];

    private OptionsPickerView(Builder builder) {
        this.context = builder.context;
        this.listener = builder.listener;
        this.labels = builder.labels;
    }

    public void setNPicker(List<String> options1, List<String> options2, List<String> options3) {
        List<?>[] columns = {options1, options2, options3};
        for (int i = 0; i < 3; i++) {
            if (columns[i] == null || columns[i].isEmpty()) {
                continue;
            }
            pickers[i] = new NumberPicker(context);
            pickers[i].setMinValue(0);
            pickers[i].setMaxValue(columns[i].size() - 1);
            pickers[i].setDisplayedValues(columns[i].toArray(new String[0]));
        }
    }

    public void show() {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        for (int i = 0; i < 3; i++) {
            if (pickers[i] == null) {
                continue;
            }
            layout.addView(pickers[i]);
            TextView label = new TextView(context);
            label.setText(labels[i]);
            layout.addView(label);
        }
        // Here a platform AlertDialog of NumberPicker columns, with OK and Cancel buttons, stands
        // in for the library's own WheelView panel.
        new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (d, w) -> listener.onOptionsSelect(
                        value(0), value(1), value(2), layout))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private int value(int column) {
        return pickers[column] == null ? 0 : pickers[column].getValue();
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String[] labels = {"", "", ""};

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLabels(String label1, String label2, String label3) {
            labels = new String[]{label1, label2, label3};
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
