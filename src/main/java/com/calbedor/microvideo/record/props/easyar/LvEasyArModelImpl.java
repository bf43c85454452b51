/*
 * Empty model, with no state, that the presenter's createModel returns.
 */
package com.calbedor.microvideo.record.props.easyar;

public class LvEasyArModelImpl implements LvEasyArContract.LvEasyArModel {
}
