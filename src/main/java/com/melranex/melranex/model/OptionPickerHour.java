/*
 * Middle level of the OptionDataSet tree. getSubs returns the OptionPickerMinute list, which is
 * null until assigned; name is the shown label and id becomes the string value.
 */
package com.melranex.melranex.model;

import java.util.List;

import org.jaaksi.pickerview.dataset.OptionDataSet;

public class OptionPickerHour implements OptionDataSet {
    public int id;
    public String name;
    public List<OptionPickerMinute> minutes;

    @Override
    public List<OptionPickerMinute> getSubs() {
        return minutes;
    }

    @Override
    public CharSequence getCharSequence() {
        return name;
    }

    @Override
    public String getValue() {
        return String.valueOf(id);
    }
}
