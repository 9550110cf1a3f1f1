/*
 * Declares an empty class with no fields or methods.
 */
package com.jalnorex.monitor;

public class GlobalFlag {
}
