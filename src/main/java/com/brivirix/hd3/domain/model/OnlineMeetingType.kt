/*
 * Ties each meeting service to its provider id and secret name. Stored ordinals mean new services
 * go last.
 */
package com.brivirix.hd3.domain.model

/** Online meeting services, stored by ordinal; [providerId] names the OAuth provider entry. */
enum class OnlineMeetingType(val providerId: String, val secretId: String) {
    Zoom("zoom", "ZOOM_CLIENT_SECRET"),
    GotoMeeting("gotomeeting", "GOTOMEETING_CLIENT_SECRET"),
    Webex("webex", "WEBEX_CLIENT_SECRET"),
    Hangout("google", ""),
    Teams("teams", ""),
}
