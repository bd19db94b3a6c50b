/*
 * Top level of a three-level OptionDataSet tree. getSubs hands the picker the OptionPickerHour
 * list, name is the shown label, and id, as text, is the value.
 */
package com.melranex.melranex.model;

import java.util.List;

import org.jaaksi.pickerview.dataset.OptionDataSet;

public class OptionPickerDay implements OptionDataSet{
    public int id;
    public String name;
    public List<OptionPickerHour> hours;

    @Override
    public List<OptionPickerHour> getSubs() {
        return hours;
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
