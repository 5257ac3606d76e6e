/*
 * Mutable color entry implementing EventColorEntity and the platform Parcelable, with a companion
 * factory that builds a keyed, named color.
 */
package com.brivirix.hd3.data.model

import com.brivirix.hd3.domain.entity.EventColorEntity
import com.rework.foundation.platform.Parcelable

data class ItemColor(
    override var color: Int = 0,
    override var colorKey: Int = 0,
    override var colorType: Int = 0,
    var displayName: String? = null
) : EventColorEntity, Parcelable {


    companion object {
        @JvmStatic
        fun newColor(key: Int, displayName: String, color: Int): ItemColor {
            // The instance starts from all defaults; color, colorKey and displayName are then set,
            // while colorType keeps 0.
            val eventColor = ItemColor()
            eventColor.color = color
            eventColor.colorKey = key
            eventColor.displayName = displayName
            return eventColor
        }
    }
}
