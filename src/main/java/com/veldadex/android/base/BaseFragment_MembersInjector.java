/*
 * Dagger members injector for BaseFragment that assigns its public service field. injectMembers
 * asks the provider for a value on each call and hands it to the static injectService, which can
 * also be called directly to set the field on any instance.
 */
package com.veldadex.android.base;

import com.veldadex.android.net.NodeosApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<NodeosApi> serviceProvider;

  public BaseFragment_MembersInjector(Provider<NodeosApi> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  public static MembersInjector<BaseFragment> create(Provider<NodeosApi> serviceProvider) {
    return new BaseFragment_MembersInjector(serviceProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // The provider decides whether each call yields a shared or a new NodeosApi.
    injectService(instance, serviceProvider.get());
  }

  public static void injectService(BaseFragment instance, NodeosApi service) {
    instance.service = service;
  }
}
