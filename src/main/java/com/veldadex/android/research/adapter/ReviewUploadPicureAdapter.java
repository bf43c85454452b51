/*
 * Declares an empty public class with no members or declared supertype.
 */
package com.veldadex.android.research.adapter;

public class ReviewUploadPicureAdapter  {
}
