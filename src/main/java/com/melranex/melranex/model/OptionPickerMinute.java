/*
 * Leaf level of the OptionDataSet tree, labelled by name, with id turned into its string value.
 */
package com.melranex.melranex.model;

import java.util.List;

import org.jaaksi.pickerview.dataset.OptionDataSet;

public class OptionPickerMinute implements OptionDataSet {
    public int id;
    public String name;

    @Override
    public List<OptionPickerMinute> getSubs() {
        // Always null: a minute entry holds no sub-items.
        return null;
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
