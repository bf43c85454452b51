/*
 * Declares an empty public class with no fields or methods.
 */
package com.braretia.microvideo.multisegment;

public class MultiPlayerManager {
}
