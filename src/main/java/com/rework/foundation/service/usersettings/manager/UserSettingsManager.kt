package com.rework.foundation.service.usersettings.manager

/**
 * The workspace backend's user settings service.
 */
interface UserSettingsManager
