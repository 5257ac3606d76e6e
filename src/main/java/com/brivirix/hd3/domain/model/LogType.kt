/*
 * Maps each level to a one-letter code; EXCEPTION uses "A".
 */
package com.brivirix.hd3.domain.model

enum class LogType(val typeName: String) {
    VERBOSE("V"),
    DEBUG("D"),
    INFO("I"),
    WARNING("W"),
    ERROR("E"),
    EXCEPTION("A"),
}
