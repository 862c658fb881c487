package com.sydalor.lmslite.Others;

import java.util.List;

public class Utils {
    /**
     * Takes the last entry off each parallel list longer than size, the length of the list filled
     * last: a record that failed partway is then in none of them.
     */
    public static void DropPartialRecord(int size, List<?>... lists) {
        for (List<?> list : lists) {
            if (list.size() > size) list.remove(list.size() - 1);
        }
    }
}
