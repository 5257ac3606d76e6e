/*
 * Declares an empty class with no fields or methods.
 */
package com.brivirix.hd3.data.model;

public class TasksProxy {
}
