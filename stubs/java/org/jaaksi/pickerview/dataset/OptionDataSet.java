/*
 * Stand-in for the jaaksi PickerView library, which no package registry serves: a small working
 * replacement with the members the app uses. OptionDataSet is one option of a linked picker, with
 * the options of the next column under it.
 */
package org.jaaksi.pickerview.dataset;

import java.util.List;

public interface OptionDataSet {
    CharSequence getCharSequence();

    String getValue();

    List<? extends OptionDataSet> getSubs();
}
