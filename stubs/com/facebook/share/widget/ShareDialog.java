// Stand-in for the Facebook SDK's ShareDialog (the service is not rebuilt): its one caller only declares a field of this type.
package com.facebook.share.widget;

public class ShareDialog {
}
