/*
 * A single query reporting whether an urgency stop is in effect.
 */
package com.brivirix.hd3.data.service.handler;

public interface UrgencyAction {
    boolean isUrgencyStop();
}
