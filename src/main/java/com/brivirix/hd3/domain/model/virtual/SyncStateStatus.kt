/*
 * Two sync phases: a folder is still loading, or it is done.
 */
package com.brivirix.hd3.domain.model.virtual

enum class SyncStateStatus { Loading, Complete }
