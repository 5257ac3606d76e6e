package com.brivirix.hd3.domain.oauth.updater

/** Refreshes one kind of sign-in's tokens. */
interface ITokenUpdater {
    /** The new sign-in string and access token, or null when the refresh failed. */
    fun update(): NxAuthTokenUpdater.Result?
}
