/*
 * Lets code that needs only device id, request format and DAV settings work with any compliance.
 * NxCompliance's JSON includes the two public DAV fields declared here.
 */
package com.brivirix.hd3.domain.restriction;

/**
 * What every compliance profile gives: the device id it sets (or its prefix), whether requests send
 * their parameters as plain text, and its CalDAV and CardDAV configurations.
 */
public abstract class ICompliance {
    public String appCalDavConfiguration;
    public String appCardDavConfiguration;

    public abstract String getDeviceId();

    public abstract String getDeviceIdPrefix();

    public abstract boolean isRequestParamTextPlain();
}
