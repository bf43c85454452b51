/*
 * Callbacks for the creation and destruction of a shared EGL context.
 */
package com.braretia.microvideo.entrance;

/**
 * 共享EGL上下文的创建/销毁回调
 */
public interface OnShareEGLContextCycleListener {

    void onShareEGLContextCreate();

    void onShareEGLContextDestroy();
}
