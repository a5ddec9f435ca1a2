/*
 * Holds a private int count exposed through a getter.
 */
package com.rennerio.yaoxiu.utils;

public class CountHolder {

    private int count;

    public int getCount() {
        return count;
    }

}
