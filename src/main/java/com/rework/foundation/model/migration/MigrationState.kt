package com.rework.foundation.model.migration

/**
 * How far a mail migration got.
 */
enum class MigrationState { Ready, Running, Done, Failed }
