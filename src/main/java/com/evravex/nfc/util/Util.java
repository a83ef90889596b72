package com.evravex.nfc.util;

public class Util {

    /**
     * @return the number that text gives in radix, or defaultValue when it gives none
     */
    public static int parseInt(String text, int radix, int defaultValue) {
        try {
            return Integer.parseInt(text, radix);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
