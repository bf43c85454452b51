/*
 * Empty class with no fields, methods or declared constructors.
 */
package com.calbedor.microvideo.support.block;

public class AHBlockContext {

}
