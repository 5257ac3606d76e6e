/*
 * Receives a blocking update's outcome; a success may carry a null result.
 */
package com.brivirix.hd3.data.network.msal;

import com.microsoft.aad.msal4j.IAuthenticationResult;

public interface IAuthCallback {
    void onSuccess(final IAuthenticationResult result);

    void onError(final Exception exception);
}
