// Stand-in for the platform's type helpers.
package com.garvozo.ignition.common;

public class TypeUtilities {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
