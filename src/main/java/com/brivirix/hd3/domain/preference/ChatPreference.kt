package com.brivirix.hd3.domain.preference

/** The settings of the chat feature. */
interface ChatPreference
