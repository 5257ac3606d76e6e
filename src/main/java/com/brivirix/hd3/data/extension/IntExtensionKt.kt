/*
 * A null value gives defaultValue; other values keep only their low 32 bits.
 */
package com.brivirix.hd3.data.extension

fun Long?.convertInt(defaultValue: Int = 0): Int {
    return if (this == null) {
        defaultValue
    } else {
        this.toInt()
    }
}
