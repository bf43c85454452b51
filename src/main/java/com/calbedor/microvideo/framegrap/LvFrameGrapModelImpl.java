/*
 * Empty model that the frame-grab presenter returns from createModel.
 */
package com.calbedor.microvideo.framegrap;

public class LvFrameGrapModelImpl implements LvFrameGrapContract.LvFrameGrapModel {
}
