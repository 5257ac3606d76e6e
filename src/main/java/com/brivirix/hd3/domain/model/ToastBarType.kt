/*
 * Lists the kinds of toast notice; Message is the only one.
 */
package com.brivirix.hd3.domain.model

enum class ToastBarType {
    Message,
}
