package com.brivirix.hd3.domain.model.payment

/**
 * The subscription the workspace backend answers with.
 */
class SubscribeInfo
