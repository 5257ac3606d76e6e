package com.brivirix.hd3.domain.service

/**
 * Hears how a load that the engine runs for the caller goes.
 */
interface IEmailServiceCallback
