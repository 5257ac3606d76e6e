package so.rework.app.desktop

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.manager.AppUpdateChecker

/**
 * A plain stand-in for the update checker, which asks the vendor's update server for a newer
 * version of the app and is not rebuilt here: it knows no update server, so it finds no update.
 */
class NoAppUpdateChecker : AppUpdateChecker {
    override fun checkUpdateDialog(manual: Boolean) {
        LogTimber.tag("AppUpdate").i("no update server: no update found (manual check: %b)", manual)
    }
}
