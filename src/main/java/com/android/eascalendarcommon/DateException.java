/*
 * Checked exception carrying only a detail message; recurrence expansion code declares it.
 */
package com.android.eascalendarcommon;

public class DateException extends Exception {
    public DateException(String detailMessage) {
        super(detailMessage);
    }
}
