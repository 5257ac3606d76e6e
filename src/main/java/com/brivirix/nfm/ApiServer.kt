/*
 * Holds the vendor API server's development and production base addresses as plain strings.
 */
package com.brivirix.nfm

/** The vendor's API server: its development and production addresses. */
class ApiServer(val apiUrl: ApiUrl) {
    class ApiUrl(val devUrl: String, val prodUrl: String)
}
