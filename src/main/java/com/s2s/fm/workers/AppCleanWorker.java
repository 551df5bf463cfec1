/*
 * Declares an empty class with no fields or methods.
 */
package com.s2s.fm.workers;

public class AppCleanWorker {
}
