package com.rework.foundation.service.usersettings.manager

/**
 * The UserSettingsManager used when the workspace backend is switched off: it holds nothing and calls nothing.
 */
object NoUserSettingsManagerImpl : UserSettingsManager
