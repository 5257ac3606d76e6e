/*
 * Declares analytics calls for user actions, user info and app foregrounding.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.model.analytics.AnalyticsAction

interface AnalyticsManager {
    fun tracking(action: AnalyticsAction)
    fun reportUserInfo()
    fun foregroundApp()
}
