/*
 * Turns each analytics call into an info line under the Analytics tag: tracking formats the action
 * into a short phrase, reportUserInfo logs package, version and OS name from BuildConfig, and
 * foregroundApp logs a fixed line.
 */
package so.rework.app.desktop

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.manager.AnalyticsManager
import com.brivirix.hd3.domain.model.analytics.AnalyticsAction

/** Analytics stay on this machine: each event is written to the program's log and nothing is sent. */
class DesktopAnalyticsManager : AnalyticsManager {
    override fun tracking(action: AnalyticsAction) {
        // A when expression with no else branch, so a new AnalyticsAction subtype must get a
        // branch here before this compiles.
        val event = when (action) {
            is AnalyticsAction.Login -> "login ${action.account.emailAddress}"
            is AnalyticsAction.Logout -> "logout ${action.account.emailAddress}"
            is AnalyticsAction.MoveEmail -> "move ${action.count} email(s) to ${action.target}"
            is AnalyticsAction.DeleteEmail -> "delete ${action.count} email(s)"
            AnalyticsAction.ScheduleSend -> "schedule send"
        }
        log.i("event: %s", event)
    }

    override fun reportUserInfo() {
        log.i("user info: %s %s on %s", BuildConfig.PACKAGE_NAME, BuildConfig.VERSION_NAME, BuildConfig.OS_NAME)
    }

    override fun foregroundApp() {
        log.i("app in foreground")
    }

    private companion object {
        val log = LogTimber.tag("Analytics")
    }
}
