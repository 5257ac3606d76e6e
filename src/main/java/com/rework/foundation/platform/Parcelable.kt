package com.rework.foundation.platform

/**
 * Marks a value that may be handed between parts of the program as it is.
 */
interface Parcelable
