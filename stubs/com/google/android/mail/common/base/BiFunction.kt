// Stand-in for com.google.android.mail.common.base.BiFunction (a private class of the mail library the code
// was written against; no registry serves it): a function of two arguments.
package com.google.android.mail.common.base

fun interface BiFunction<F1, F2, T> {
    fun apply(first: F1, second: F2): T
}
