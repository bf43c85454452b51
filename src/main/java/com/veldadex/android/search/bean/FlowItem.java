/*
 * Declares an empty class with no fields or methods.
 */
package com.veldadex.android.search.bean;

public class FlowItem {
}
