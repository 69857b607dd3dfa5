package com.jallelia.gliterphotoframe.j2;

import com.jallelia.gliterphotoframe.c0.BaseFragment;
import com.jallelia.gliterphotoframe.k2.ApiInterface;
import com.jallelia.gliterphotoframe.c4.Intrinsics;
import com.jallelia.gliterphotoframe.r4.Retrofit;
import com.jallelia.gliterphotoframe.recharge.helper.AppConfig;
import com.jallelia.gliterphotoframe.s4.HttpClientFactory;

public class ApiFragment extends BaseFragment {

    /**
     * Builds a new Retrofit client on every call, pointed at the base URL from AppConfig. Calls
     * never share one instance.
     */
    public final ApiInterface createApiService() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppConfig.Companion.getBaseUrl());
        builder.client(HttpClientFactory.create());
        Retrofit retrofit = builder.build();
        Object create = retrofit.create(ApiInterface.class);
        Intrinsics.checkExpressionValueIsNotNull(create, "retrofit.create<ApiInter\u2026iInterface::class.java!!)");
        return (ApiInterface) create;
    }

    /**
     * Subclasses override clearCachedViews, so this runs their version once the view has been torn
     * down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    public void clearCachedViews() {
        throw null;
    }
}
