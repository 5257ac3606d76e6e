/*
 * Lists the auto-detect modes, Default and Eas.
 */
package com.brivirix.hd3.domain.manager

enum class DetectType {
    Default,
    Eas
}
