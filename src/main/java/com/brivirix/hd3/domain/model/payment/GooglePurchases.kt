package com.brivirix.hd3.domain.model.payment

/**
 * The store purchases handed to the workspace backend.
 */
class GooglePurchases
