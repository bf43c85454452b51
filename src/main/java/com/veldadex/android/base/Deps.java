/*
 * Declares a singleton-scoped Dagger component, built from NetworkModule, that injects
 * BaseActivity and BaseFragment.
 */
package com.veldadex.android.base;

import com.veldadex.android.net.NetworkModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {NetworkModule.class})
public interface Deps {
    void inject(BaseActivity baseActivity);

    void inject(BaseFragment baseFragment);
}
