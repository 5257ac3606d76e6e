package com.brivirix.hd3.data.veritas

import com.brivirix.nfm.NFMVeritas

/**
 * The account's compliance configures an Enterprise Vault server.
 */
class SupportVeritas : NFMVeritas
