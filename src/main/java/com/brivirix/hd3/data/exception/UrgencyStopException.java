/*
 * Declares a checked exception type that carries no message, cause or extra state.
 */
package com.brivirix.hd3.data.exception;

public class UrgencyStopException extends Exception {
}
