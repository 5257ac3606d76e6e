/*
 * Shared log tag and the three push action strings, each built from the application package name.
 */
@file:JvmName("BasePushServiceHandlerKt")

package com.brivirix.hd3.data.service.handler

import so.rework.app.desktop.BuildConfig

internal const val TAG = "ImapPushServiceHandler"

val ACTION_PUSH_START = "${BuildConfig.PACKAGE_NAME}.intent.action.PUSH_START"

val ACTION_PUSH_STOP = "${BuildConfig.PACKAGE_NAME}.intent.action.PUSH_STOP"

val ACTION_PUSH_STOP_IF_NEED = "${BuildConfig.PACKAGE_NAME}.intent.action.PUSH_SKIP_IF_NEED"
