/*
 * Connection security choices for a mail server: none, SSL or TLS.
 */
package com.rework.foundation.model.migration

enum class EmailSecurityType { None, SSL, TLS }
