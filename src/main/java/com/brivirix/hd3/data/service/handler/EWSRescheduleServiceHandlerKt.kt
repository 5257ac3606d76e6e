/*
 * Declares two private interval constants, in seconds, for push and polling checks.
 */
@file:JvmName("EWSRescheduleServiceHandlerKt")

package com.brivirix.hd3.data.service.handler

private const val PUSH_CHECK_INTERVAL_IN_SEC = 16 * 60L // 16분
private const val POLLING_CHECK_INTERVAL_IN_SEC = 61 * 60L // 1시간 1분
