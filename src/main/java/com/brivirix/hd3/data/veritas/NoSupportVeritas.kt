package com.brivirix.hd3.data.veritas

import com.brivirix.nfm.NFMVeritas

/**
 * No Enterprise Vault for the account.
 */
class NoSupportVeritas : NFMVeritas
