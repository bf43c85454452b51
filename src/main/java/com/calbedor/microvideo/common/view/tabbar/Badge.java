/*
 * Holds one tab badge: its index, kind, label and pixel offsets.
 */
package com.calbedor.microvideo.common.view.tabbar;

public class Badge {

    int position;

    int type;

    String text;

    float horizontalOffset;

    float verticalOffset;
}
