/*
 * Holds one account's attachment auto-download settings as immutable values;
 * AccountAutoDownloadStub.refresh creates one per account.
 */
package com.brivirix.hd3.data.service.attachment;

public class  AccountAutoDownloadInfo {
    private final long id;
    private final boolean enabled;
    /**
     * When built by the stub, an account value of 0 has already become 1,048,576 and -1 has become
     * Integer.MAX_VALUE.
     */
    private final long sizeLimit;
    private final int networkMode;

    public AccountAutoDownloadInfo(long id, boolean enabled, long sizeLimit, int networkMode) {
        this.id = id;
        this.enabled = enabled;
        this.sizeLimit = sizeLimit;
        this.networkMode = networkMode;
    }

    public long getId() {
        return id;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public long getSizeLimit() {
        return sizeLimit;
    }

    public int getNetworkMode() {
        return networkMode;
    }
}
