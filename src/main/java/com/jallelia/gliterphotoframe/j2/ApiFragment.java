/*
 * Base fragment that gives its subclasses an ApiInterface built on Retrofit, with the AppConfig
 * base URL, the client from HttpClientFactory and Gson conversion, and that ties clearCachedViews
 * into view teardown for subclasses to override.
 */
package com.jallelia.gliterphotoframe.j2;

import android.os.Handler;
import android.os.Looper;
import com.jallelia.gliterphotoframe.base.BaseFragment;
import com.jallelia.gliterphotoframe.api.ApiInterface;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import com.jallelia.gliterphotoframe.recharge.helper.AppConfig;
import com.jallelia.gliterphotoframe.http.HttpClientFactory;

public class ApiFragment extends BaseFragment {

    /**
     * Builds a new Retrofit instance on every call, so the base URL is read again for each
     * request.
     */
    public final ApiInterface createApiService() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppConfig.Companion.getBaseUrl());
        builder.client(HttpClientFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create());
        // Replies on the main thread; Retrofit does this by itself only on Dalvik, not on a JVM.
        builder.callbackExecutor(new Handler(Looper.getMainLooper())::post);
        Retrofit retrofit = builder.build();
        ApiInterface create = retrofit.create(ApiInterface.class);
        Intrinsics.checkExpressionValueIsNotNull(create, "retrofit.create<ApiInter\u2026iInterface::class.java!!)");
        return create;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base teardown; subclasses override clearCachedViews, so this call
        // dispatches to their version.
        clearCachedViews();
    }

    public void clearCachedViews() {
        throw null;
    }
}
