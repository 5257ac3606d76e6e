/*
 * Keeps the twelve most recent ping response times, oldest first, and reports whether all twelve
 * arrived within one minute of each other.
 */
package com.brivirix.hd3.data.service;

import java.util.ArrayDeque;

class PingResponseLog {

    private final ArrayDeque<Long> mDeque = new ArrayDeque<>(sMaxSize);

    private static final int sMaxSize = 12;

    public PingResponseLog() {
    }

    public void pushResponseTime(long currentTime) {
        if (mDeque.size() == sMaxSize) {
            mDeque.remove();
        }

        mDeque.add(currentTime);
    }

    public boolean checkIsMaximumLimitedTryCount() {
        if (mDeque.size() == sMaxSize) {
            final Long lastTime = mDeque.peekLast();
            final Long startTime = mDeque.peekFirst();
            if (startTime == null || lastTime == null) {
                return false;
            }

            final long diff = lastTime - startTime;
            // For example, twelve pushes from 0 to 55,000 ms give a diff of 55,000, so this
            // returns true; out-of-order times give a negative diff and count as false.
            if (diff >= 0 && diff <= 60 * 1000) { // 1 min.
                return true;
            }
        }

        return false;
    }
}
