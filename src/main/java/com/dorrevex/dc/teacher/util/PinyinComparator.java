package com.dorrevex.dc.teacher.util;

import com.dorrevex.dc.teacher.entity.ContactsFriendsEntity;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Orders contacts by the first letter of their full pinyin (A to Z, then "#" for the rest), and
 * within a letter by the full pinyin.
 */
public class PinyinComparator implements Comparator<ContactsFriendsEntity> {

    /**
     * Sets each contact's sort letter: the upper-case first letter of its full pinyin, or "#" when
     * that is not a letter A-Z. Returns the same list.
     */
    public static ArrayList<ContactsFriendsEntity> filledData(ArrayList<ContactsFriendsEntity> list) {
        for (ContactsFriendsEntity entity : list) {
            String letter = "#";
            if (entity.quanpin != null && entity.quanpin.length() > 0) {
                String first = entity.quanpin.substring(0, 1).toUpperCase();
                if (first.charAt(0) >= 'A' && first.charAt(0) <= 'Z') {
                    letter = first;
                }
            }
            entity.setSortLetters(letter);
        }
        return list;
    }

    @Override
    public int compare(ContactsFriendsEntity left, ContactsFriendsEntity right) {
        String l = left.getSortLetters() == null ? "#" : left.getSortLetters();
        String r = right.getSortLetters() == null ? "#" : right.getSortLetters();
        if (!l.equals(r)) {
            if ("#".equals(l)) {
                return 1;
            }
            if ("#".equals(r)) {
                return -1;
            }
            return l.compareTo(r);
        }
        String lp = left.quanpin == null ? "" : left.quanpin;
        String rp = right.quanpin == null ? "" : right.quanpin;
        return lp.compareToIgnoreCase(rp);
    }
}
