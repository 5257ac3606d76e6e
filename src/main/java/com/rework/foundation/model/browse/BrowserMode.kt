/*
 * The two modes a browse runs in: browsing or searching.
 */
package com.rework.foundation.model.browse

enum class BrowserMode { Browser, Search }
