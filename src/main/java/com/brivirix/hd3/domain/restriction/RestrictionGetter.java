/*
 * A single call, get, hands callers the AppConfig to read settings from.
 */
package com.brivirix.hd3.domain.restriction;

/**
 * Gives the app configuration in force.
 */
public interface RestrictionGetter {
    AppConfig get();
}
