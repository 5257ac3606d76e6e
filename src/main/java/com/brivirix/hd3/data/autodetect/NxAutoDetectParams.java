/*
 * Holds the strings sent as the Protocol query parameter of an autodiscover request, and
 * NxAutoDetectThread falls back to ActiveSync when no protocol is given. Names and values are
 * case-sensitive, so Substratesearchservice and substratesearchservice are two distinct constants.
 */
package com.brivirix.hd3.data.autodetect;

public class NxAutoDetectParams {

    public class Protocol {
        public static final String Rest = "Rest";
        public static final String ActiveSync = "ActiveSync";
        public static final String Ews = "Ews";
        public static final String Substrate = "Substrate";
        public static final String Substratesearchservice = "Substratesearchservice";

        public static final String AutodiscoverV1 = "AutodiscoverV1";
        public static final String substratesearchservice = "substratesearchservice";
        public static final String substratenotificationservice = "substratenotificationservice";
        public static final String outlookmeetingscheduler = "outlookmeetingscheduler";
    }
}
