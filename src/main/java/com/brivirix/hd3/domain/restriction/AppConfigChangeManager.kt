package com.brivirix.hd3.domain.restriction

/** Applies a changed app configuration to the accounts. */
interface AppConfigChangeManager
