/*
 * Prints the array {"c", "a"} joined with a comma by StringUtil.implode.
 */
package com.android.repair.mtepair.utils;

public class JavaTest {

    public static void main(String[] args) {

        String[] items = new String[] {
                "c", "a"
        };

        System.out.println(StringUtil.implode(items, ","));

    }

}
