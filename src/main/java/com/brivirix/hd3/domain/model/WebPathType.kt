package com.brivirix.hd3.domain.model

/** Pages of the vendor's web portal that can be opened signed in. */
enum class WebPathType {
    MobileLogin,
}
