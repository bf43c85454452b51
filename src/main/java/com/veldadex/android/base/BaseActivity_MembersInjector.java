/*
 * Dagger members injector for BaseActivity that assigns its public service field. injectMembers
 * asks the provider for a value on each call and hands it to the static injectService, which can
 * also be called directly to set the field on any instance.
 */
package com.veldadex.android.base;

import com.veldadex.android.net.NodeosApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<NodeosApi> serviceProvider;

  public BaseActivity_MembersInjector(Provider<NodeosApi> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  public static MembersInjector<BaseActivity> create(Provider<NodeosApi> serviceProvider) {
    return new BaseActivity_MembersInjector(serviceProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // The provider decides whether each call yields a shared or a new NodeosApi.
    injectService(instance, serviceProvider.get());
  }

  public static void injectService(BaseActivity instance, NodeosApi service) {
    instance.service = service;
  }
}
