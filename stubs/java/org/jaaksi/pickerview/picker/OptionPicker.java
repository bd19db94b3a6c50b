/*
 * Stand-in for the jaaksi PickerView library (see org.jaaksi.pickerview.dataset.OptionDataSet):
 * a linked option picker of one to three columns, shown as a dialog of three wheels; the first
 * option of each column is picked until the user turns a wheel.
 */
package org.jaaksi.pickerview.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import org.jaaksi.pickerview.dataset.OptionDataSet;

import java.util.ArrayList;
import java.util.List;

public class OptionPicker {

    public interface OnOptionSelectListener {
        void onOptionSelect(OptionPicker picker, int[] selectedPosition, OptionDataSet[] selectedOptions);
    }

    public static class Builder {
        private final Context context;
        private final int hierarchy;
        private final OnOptionSelectListener listener;

        public Builder(Context context, int hierarchy, OnOptionSelectListener listener) {
            this.context = context;
            this.hierarchy = hierarchy;
            this.listener = listener;
        }

        public OptionPicker create() {
            return new OptionPicker(context, hierarchy, listener);
        }
    }

    private final Context context;
    private final int hierarchy;
    private final OnOptionSelectListener listener;
    private final NumberPicker[] wheels;
    private List<? extends OptionDataSet> data = new ArrayList<>();
    private AlertDialog dialog;

    OptionPicker(Context context, int hierarchy, OnOptionSelectListener listener) {
        this.context = context;
        this.hierarchy = hierarchy;
        this.listener = listener;
        wheels = new NumberPicker[hierarchy];
    }

    public void setData(List<? extends OptionDataSet> data) {
        this.data = data;
    }

    /** The options picked in each column. */
    public OptionDataSet[] getSelectedOptions() {
        OptionDataSet[] picked = new OptionDataSet[hierarchy];
        List<? extends OptionDataSet> column = data;
        for (int i = 0; i < hierarchy && column != null && !column.isEmpty(); i++) {
            picked[i] = column.get(Math.min(wheels[i] == null ? 0 : wheels[i].getValue(), column.size() - 1));
            column = picked[i].getSubs();
        }
        return picked;
    }

    private int[] positions() {
        int[] positions = new int[hierarchy];
        for (int i = 0; i < hierarchy; i++) {
            positions[i] = wheels[i] == null ? 0 : wheels[i].getValue();
        }
        return positions;
    }

    /** Fills each wheel with the options under the ones picked to its left. */
    private void refresh(int from) {
        List<? extends OptionDataSet> column = data;
        for (int i = 0; i < hierarchy; i++) {
            if (i >= from) {
                String[] names = new String[Math.max(1, column == null ? 0 : column.size())];
                for (int j = 0; column != null && j < column.size(); j++) {
                    names[j] = column.get(j).getCharSequence().toString();
                }
                if (names[0] == null) {
                    names[0] = "";
                }
                wheels[i].setDisplayedValues(null);
                wheels[i].setMinValue(0);
                wheels[i].setMaxValue(names.length - 1);
                wheels[i].setDisplayedValues(names);
                wheels[i].setValue(0);
            }
            column = column == null || column.isEmpty() ? null : column.get(wheels[i].getValue()).getSubs();
        }
    }

    /**
     * The library draws its own PickerView wheels in its own dialog; this stub builds platform
     * NumberPicker wheels afresh on each call and shows them in an AlertDialog with fixed button
     * labels.
     */
    public void show() {
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < hierarchy; i++) {
            final int column = i;
            wheels[i] = new NumberPicker(context);
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> refresh(column + 1));
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        refresh(0);
        dialog = new AlertDialog.Builder(context).setView(row)
                .setPositiveButton("确定", (d, which) -> listener.onOptionSelect(this, positions(), getSelectedOptions()))
                .setNegativeButton("取消", null).show();
    }
}
