/*
 * Converts each character of a string to its first pinyin reading through pinyin4j, in lower case
 * and without tone marks. One shared format object is set up once in the private constructor and
 * reused. Characters with no reading, such as letters and digits, are copied unchanged.
 */
package com.melranex.melranex.ui.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** Spells Chinese text in pinyin (lower case, no tones), leaving other characters as they are. */
public class CharacterParser {
    private static final CharacterParser instance = new CharacterParser();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return instance;
    }

    /**
     * Builds the result one character at a time, so "a1" stays "a1" and a character with several
     * readings keeps only the first. chs must not be null.
     */
    public String getSelling(String chs) {
        StringBuilder out = new StringBuilder();
        for (char c : chs.toCharArray()) {
            String[] spellings = null;
            try {
                spellings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is valid
            }
            // A null or empty array means the character has no pinyin, so the character itself is
            // appended.
            out.append(spellings != null && spellings.length > 0 ? spellings[0] : String.valueOf(c));
        }
        return out.toString();
    }
}
