/*
 * Keys for the quantity texts of StringManager.getQuantityText. There is currently one entry.
 */
package com.brivirix.hd3.domain.manager

enum class StringPluralsId {
    SharingFilesQuantity
}
