/*
 * Base of NxBasicCredentials and NxOAuthCredentials, each of which writes one Authorization
 * header.
 */
package com.brivirix.hd3.api.base.http

import com.brivirix.hd3.domain.http.NxConnectionBase

/** How a request signs in: [prepare] puts the credentials on its headers. */
abstract class NxCredentials {
    abstract fun prepare(request: NxConnectionBase)
}
