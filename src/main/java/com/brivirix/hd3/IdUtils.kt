package com.brivirix.hd3

/** The code names IdUtils in this package too; it is the one [com.brivirix.hd3.utils.IdUtils]. */
typealias IdUtils = com.brivirix.hd3.utils.IdUtils
