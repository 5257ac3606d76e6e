package com.brivirix.hd3.domain.model.virtual

/**
 * The user's order of favorite folders; empty while the default order is used.
 */
data class FavoriteOrders(val orders: List<FavoriteOrder>) : List<FavoriteOrder> by orders
