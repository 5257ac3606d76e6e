/*
 * Build-wide constants. The log flags follow BuildConfig.DEBUG, except LOGW, which is true in
 * every build. The alarm actions start with the package name. KeyStore builds the names under
 * which a client certificate and its companion entries are stored, and tells them apart.
 */
package com.brivirix.hd3.domain

import so.rework.app.desktop.BuildConfig

/** Constants of the Exchange layer: log switches, alarm actions, attendee types and key store names. */
object EasConstants {
    @JvmField
    val LOGD: Boolean = BuildConfig.DEBUG

    @JvmField
    val LOGI: Boolean = BuildConfig.DEBUG

    @JvmField
    val LOGW: Boolean = true

    @JvmField
    val LOGVV: Boolean = BuildConfig.DEBUG

    /**
     * These can be const val because BuildConfig.PACKAGE_NAME is a compile-time constant. They use
     * the same package-name-plus-".action." form as EasIntents.Action, so their names must differ
     * from the ones there.
     */
    const val ACTION_CHECK_NEXT_ALARM = BuildConfig.PACKAGE_NAME + ".action.CHECK_NEXT_ALARM"
    const val ACTION_EVENT_REMINDER = BuildConfig.PACKAGE_NAME + ".action.EVENT_REMINDER"
    const val EVENT_REMINDER_APP_ACTION = BuildConfig.PACKAGE_NAME + ".action.EVENT_REMINDER_APP"

    /** Exchange attendee types. */
    object AttendeeType {
        const val TYPE_REQUIRED = 1
        const val TYPE_OPTIONAL = 2
        const val TYPE_RESOURCE = 3
    }

    /**
     * Names in the client certificate store: a certificate is kept under its alias ("cert_..."),
     * its password, PEM and certificate data under the alias with a suffix.
     */
    object KeyStore {
        private const val ALIAS_PREFIX = "cert_"
        private const val PWD_SUFFIX = "_pwd"
        private const val PEM_SUFFIX = "_pem"
        private const val CERT_SUFFIX = "_crt"

        /**
         * Adds the prefix only when it is missing, so applying it twice changes nothing: "work"
         * and "cert_work" both give "cert_work", and null gives "cert_".
         */
        @JvmStatic
        fun makeAlias(name: String?): String =
            if (name != null && name.startsWith(ALIAS_PREFIX)) name else ALIAS_PREFIX + name.orEmpty()

        /**
         * Companion keys append a suffix to the alias, so "cert_work" gives "cert_work_pwd",
         * "cert_work_pem" and "cert_work_crt". isNineCert below tells these apart from the alias
         * by those endings.
         */
        @JvmStatic
        fun makePwdKey(alias: String?): String = alias + PWD_SUFFIX

        @JvmStatic
        fun makePemKey(alias: String?): String = alias + PEM_SUFFIX

        @JvmStatic
        fun makeCertKey(alias: String?): String = alias + CERT_SUFFIX

        /** Whether a store key names a certificate itself rather than one of its companion entries. */
        @JvmStatic
        fun isNineCert(key: String?): Boolean =
            key != null && key.startsWith(ALIAS_PREFIX) &&
                !key.endsWith(PWD_SUFFIX) && !key.endsWith(PEM_SUFFIX) && !key.endsWith(CERT_SUFFIX)
    }
}
