/*
 * Carries one load or download result. Its fields start as null, null and 0, so a result whose
 * error was never set reports success even when compliance and key are both null.
 */
package com.brivirix.hd3.domain.restriction;

/**
 * The outcome of loading or downloading a compliance profile: the compliance, or the key of the
 * saved profile, or an error code (0 for none; 65653, a profile file with no policy set, also counts
 * as success).
 */
public class NxComplianceResult {
    public NxCompliance compliance;
    public String key;
    public int error;

    public boolean isSuccess() {
        return error == 0 || error == 65653;
    }

    @Override
    public String toString() {
        return "NxComplianceResult[key=" + key + ", error=" + error + ", compliance=" + (compliance != null) + "]";
    }
}
