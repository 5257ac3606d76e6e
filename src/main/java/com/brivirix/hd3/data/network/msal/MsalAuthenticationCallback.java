/*
 * Receives one acquire attempt's outcome; onAdminUiRequired does nothing unless an implementation
 * overrides it.
 */
package com.brivirix.hd3.data.network.msal;

import com.microsoft.aad.msal4j.IAuthenticationResult;

public interface MsalAuthenticationCallback {
    void onSuccess(final IAuthenticationResult result);

    void onError(final Exception exception);

    void onCancel();

    default  void onAdminUiRequired() {
    }
}
