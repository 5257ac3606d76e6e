package com.brivirix.hd3.data.phonenumber

import androidx.fragment.app.Fragment

/**
 * Defines a view that can show a dialog fragment.
 */
interface DialogFragmentShowingView {
    /**
     * The edit fragment, or null if there is none.
     */
    val editFragment: Fragment?
}
