/*
 * Declares storage for one configuration Bundle and its master email address, with save, load and
 * clear.
 */
package com.brivirix.hd3.domain.restriction

import android.os.Bundle

/**
 * Keeps an app configuration bundle and the master address it belongs to.
 */
interface RestrictionStorage {
    fun getMasterEmail(): String?

    fun save(config: Bundle)

    fun load(): Bundle?

    fun clear()
}
