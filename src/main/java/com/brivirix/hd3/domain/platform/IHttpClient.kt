package com.brivirix.hd3.domain.platform

import com.brivirix.hd3.domain.http.CommandExecutor

/** The HTTP client of an Exchange ActiveSync account, as the network manager makes it. */
interface IHttpClient : CommandExecutor
