/*
 * Assembles the Deps component: the Builder takes a required NetworkModule, and initialize chains
 * three providers so the OkHttpClient feeds Retrofit, which feeds the NodeosApi service. Each
 * provider is wrapped in DoubleCheck, so each object is created once on the first get() and reused
 * for the life of this component. The two inject methods give that one NodeosApi instance to
 * BaseActivity and BaseFragment through their members injectors.
 */
package com.veldadex.android.base;

import com.veldadex.android.net.NetworkModule;
import com.veldadex.android.net.NetworkModule_ProvideOkHttpClientFactory;
import com.veldadex.android.net.NetworkModule_ProvideRetrofitFactory;
import com.veldadex.android.net.NetworkModule_ProvidesNetworkServiceFactory;
import com.veldadex.android.net.NodeosApi;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerDeps implements Deps {
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<NodeosApi> providesNetworkServiceProvider;

  private DaggerDeps(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: each provider field must be assigned before the next factory receives it,
   * or the Retrofit factory would get a null client provider.
   */
  private void initialize(final Builder builder) {
    this.provideOkHttpClientProvider =
        DoubleCheck.provider(NetworkModule_ProvideOkHttpClientFactory.create(builder.networkModule));
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideRetrofitFactory.create(
                builder.networkModule, provideOkHttpClientProvider));
    this.providesNetworkServiceProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidesNetworkServiceFactory.create(
                builder.networkModule, provideRetrofitProvider));
  }

  @Override
  public void inject(BaseActivity activity) {
    injectBaseActivity(activity);
  }

  @Override
  public void inject(BaseFragment fragment) {
    injectBaseFragment(fragment);
  }

  private BaseActivity injectBaseActivity(BaseActivity instance) {
    // The first injection here creates the client, Retrofit and service in turn; every later
    // activity or fragment receives the same cached service.
    BaseActivity_MembersInjector.injectService(instance, providesNetworkServiceProvider.get());
    return instance;
  }

  private BaseFragment injectBaseFragment(BaseFragment instance) {
    BaseFragment_MembersInjector.injectService(instance, providesNetworkServiceProvider.get());
    return instance;
  }

  public static final class Builder {
    private NetworkModule networkModule;

    private Builder() {}

    public Deps build() {
      // build() fails fast if networkModule(...) was never called, because every factory in
      // initialize needs the module.
      if (networkModule == null) {
        throw new IllegalStateException(
            NetworkModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerDeps(this);
    }

    public Builder networkModule(NetworkModule networkModule) {
      // A null module is rejected here by Preconditions, so it fails at the setter rather than at
      // build().
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }
  }
}
