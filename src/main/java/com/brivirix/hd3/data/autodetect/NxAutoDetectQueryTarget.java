/*
 * Picks the autodiscover host: the fixed Office 365 host or autodiscover.<domain>.
 */
package com.brivirix.hd3.data.autodetect;

public enum NxAutoDetectQueryTarget {
    ExchangeOnline,
    ExchangeOnPremises
}
