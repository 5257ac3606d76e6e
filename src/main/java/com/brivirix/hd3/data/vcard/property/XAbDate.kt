/*
 * Declares the X-ABDATE property as a date-or-time property, together with the scribe that links
 * that property name to this class.
 */
package com.brivirix.hd3.data.vcard.property

import ezvcard.io.scribe.DateOrTimePropertyScribe
import ezvcard.property.DateOrTimeProperty
import ezvcard.util.PartialDate
import java.time.temporal.Temporal

/**
 * X-ABDATE vCard property holding a date as text, a temporal value or a partial date.
 */
class XAbDate : DateOrTimeProperty {
    /**
     * The three constructors match the superclass forms, so the scribe can build any of them.
     */
    constructor(text: String?) : super(text)
    constructor(date: Temporal?) : super(date)
    constructor(partialDate: PartialDate?) : super(partialDate)

    /**
     * Each newInstance override builds the property from the form the parsed value took: free
     * text, a full temporal value or a partial date.
     */
    object Scribe : DateOrTimePropertyScribe<XAbDate>(XAbDate::class.java, "X-ABDATE") {
        override fun newInstance(text: String?): XAbDate {
            return XAbDate(text)
        }

        override fun newInstance(temporal: Temporal?): XAbDate {
            return XAbDate(temporal)
        }

        override fun newInstance(partialDate: PartialDate?): XAbDate {
            return XAbDate(partialDate)
        }
    }
}
