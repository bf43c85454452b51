package com.calbedor.mvp.base;

/**
 * The data side of a screen, made by its presenter's createModel.
 */
public interface IBaseModel {
}
