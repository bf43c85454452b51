package com.calbedor.mvp.base;

/**
 * The view side of a screen; a presenter reports its results to it.
 */
public interface IBaseUI {
}
