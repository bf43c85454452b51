/*
 * Base command handler: subclasses map an action and Uri to a reply string.
 */
package com.calbedor.microvideo.provider;

import android.net.Uri;

public abstract class AbsDisposer {
	
	public String execute(int action, Uri uri) throws Exception {		
		return "";
	}
	
}
