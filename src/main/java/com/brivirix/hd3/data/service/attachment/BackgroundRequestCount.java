/*
 * Counts requests and reports true once 15 or more have been made; nothing in this class resets
 * the count.
 */
package com.brivirix.hd3.data.service.attachment;

class BackgroundRequestCount {
    private static int REQUEST_COUNT_LIMIT = 15;

    private int count = 0;

    public BackgroundRequestCount() {
    }

    public void increase() {
        count++;
    }

    public int getCount() {
        return count;
    }

    public boolean isMaximumReached() {
        if (count >= REQUEST_COUNT_LIMIT) {
            return true;
        }

        return false;
    }
}
