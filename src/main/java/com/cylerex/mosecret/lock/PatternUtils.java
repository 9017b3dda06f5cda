package com.cylerex.mosecret.lock;

import java.util.List;

public class PatternUtils {

    /** The cells as digits, row * 3 + column each, in the order they were drawn. */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            sb.append(cell.getRow() * 3 + cell.getColumn());
        }
        return sb.toString();
    }
}
