/*
 * Enumerates three color modes: Default, Custom and OnlyPickColorIndex.
 */
package com.brivirix.hd3.data.model

enum class CustomColorType {
    Default,
    Custom,
    OnlyPickColorIndex
}
