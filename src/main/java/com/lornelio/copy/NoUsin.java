/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.lornelio.copy;

public class NoUsin {
}
