/*
 * Empty model that gives the effect presenter something to create.
 */
package com.calbedor.microvideo.editor.effect;

public class EffectModelImpl implements EffectContract.EffectContractModel {
}
