/*
 * Shows the entries returned by getHistory for the stored uid in a list. onCreateView sets up the
 * session, the views and the ad strip, then calls fetchHistory when the network is up and
 * AppConfig reports no loaded data. fetchHistory shows a non-cancellable progress HUD and posts a
 * HistoryRequest with the uid. Its callback fills historyItems and binds a HistoryAdapter, toggles
 * the empty view, or on error code "01" shows a toast, logs out and opens the login screen. Errors
 * while filling the list are dropped without any message.
 */
package com.jallelia.gliterphotoframe.j2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jallelia.gliterphotoframe.R;
import androidx.fragment.app.FragmentActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.text.StringsKt;
import com.jallelia.gliterphotoframe.h2.HistoryAdapter;
import com.jallelia.gliterphotoframe.ads.AdUnitIds;
import com.jallelia.gliterphotoframe.api.ApiInterface;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.jallelia.gliterphotoframe.recharge.activity.LoginActivity;
import com.jallelia.gliterphotoframe.recharge.helper.AppConfig;
import com.jallelia.gliterphotoframe.recharge.helper.BonusCounter;
import com.jallelia.gliterphotoframe.recharge.helper.UserSession;
import com.jallelia.gliterphotoframe.recharge.model.HistoryRequest;
import com.jallelia.gliterphotoframe.recharge.model.HistoryResponce;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;

public final class HistoryFragment extends ApiFragment {
    /**
     * Backing list for the HistoryAdapter; cleared on each 200 reply and refilled with one entry
     * per item of getWdAppealLists.
     */
    private final ArrayList<HistoryResponce> historyItems = new ArrayList();
    private AdUnitIds adsLoader;

    /**
     * emptyView, historyList and userHelper are null until onCreateView assigns them; the callback
     * reaches them through the static accessors.
     */
    private LinearLayout emptyView;

    private ListView historyList;

    private HashMap cachedViews;

    private UserSession userHelper;
    private LinearLayout adsContainer;

    /**
     * Needs onCreateView to have run first, since it reads userHelper here and the views in the
     * callback; it returns before the reply arrives.
     */
    private final void fetchHistory() {
        // Both callback paths dismiss this HUD before anything else, so it closes whatever the
        // outcome.
        final ObjectRef<KProgressHUD> progressRef = new ObjectRef<>();
        KProgressHUD progressHud = KProgressHUD.create(this.requireContext());
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        // Not cancellable: the user waits until a callback dismisses it.
        progressHud.setCancellable(false);
        progressHud.setBackgroundColor(this.getResources().getColor(R.color.background));
        progressHud.setAnimationSpeed(2);
        progressHud.setDimAmount(0.5F);
        progressHud.show();
        progressRef.element = progressHud;
        ApiInterface apiService = this.createApiService();
        HistoryRequest request = new HistoryRequest();
        UserSession userSession = this.userHelper;
        if (userSession == null) {
            // Outside any try, so a null session throws out of fetchHistory itself.
            Intrinsics.throwNpe();
        }

        request.setuid(userSession.getUid());
        Call<HistoryResponce> historyCall = apiService.getHistory(request);
        Callback<HistoryResponce> callback = new Callback<HistoryResponce>() {
            @Override
            public void onResponse(Call<HistoryResponce> call, Response<HistoryResponce> response) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                progressRef.element.dismiss();
                HistoryResponce ret = response.body();
                // A reply without a body (a non-200 status) leaves the current list and views as
                // they were.
                if (ret == null) {
                    return;
                }

                // ex is the server's error field: null means success, "01" in any case triggers
                // the logout path, and any other value is ignored with the old list kept.
                String ex = ret.getEx();
                if (ex == null) {
                    try {
                        // A 2xx reply other than 200, for example a 201 with a body, returns here
                        // and keeps the current list.
                        if (response.code() != 200) {
                            return;
                        }
                        // Cleared before the size check, so a failure below still leaves
                        // historyItems empty.
                        getHistoryItems(HistoryFragment.this).clear();
                        HistoryResponce responseBody = response.body();
                        if (responseBody != null) {
                            // A null getWdAppealLists throws here and is swallowed by the catch
                            // below, so the views stay unchanged and no message appears.
                            if (responseBody.getWdAppealLists().size() > 0) {
                                LinearLayout emptyView1 = getEmptyView(HistoryFragment.this);
                                if (emptyView1 != null) {
                                    emptyView1.setVisibility(View.GONE);
                                    ListView listView = getListView(HistoryFragment.this);
                                    if (listView != null) {
                                        listView.setVisibility(View.VISIBLE);
                                        HistoryResponce responseBody2 = response.body();
                                        if (responseBody2 != null) {
                                            int appealListSize = responseBody2.getWdAppealLists().size();
                                            // For 2 appeal entries this adds 2 items, each
                                            // carrying the full list, and sets a new
                                            // HistoryAdapter on each pass; the last one, built
                                            // after both adds, remains on the list.
                                            for (int i = 0; i < appealListSize; i++) {
                                                HistoryResponce item = new HistoryResponce();
                                                HistoryResponce historyResponse = response.body();
                                                if (historyResponse != null) {
                                                    item.setWdAppealLists(historyResponse.getWdAppealLists());
                                                    getHistoryItems(HistoryFragment.this).add(item);
                                                    Context context = HistoryFragment.this.requireContext();
                                                    ArrayList items = getHistoryItems(HistoryFragment.this);
                                                    HistoryAdapter adapter = new HistoryAdapter(context, R.layout.row_wallet_history, items);
                                                    ListView listView1 = getListView(HistoryFragment.this);
                                                    if (listView1 != null) {
                                                        listView1.setAdapter(adapter);
                                                    } else {
                                                        Intrinsics.throwNpe();
                                                    }
                                                } else {
                                                    Intrinsics.throwNpe();
                                                }
                                            }
                                        } else {
                                            Intrinsics.throwNpe();
                                        }
                                    } else {
                                        Intrinsics.throwNpe();
                                    }
                                } else {
                                    Intrinsics.throwNpe();
                                }
                            } else {
                                // With zero entries the empty view replaces the list; historyItems
                                // was already cleared above.
                                LinearLayout linearLayout = getEmptyView(HistoryFragment.this);
                                if (linearLayout != null) {
                                    linearLayout.setVisibility(View.VISIBLE);
                                    ListView listView = getListView(HistoryFragment.this);
                                    if (listView != null) {
                                        listView.setVisibility(View.GONE);
                                    } else {
                                        Intrinsics.throwNpe();
                                    }
                                } else {
                                    Intrinsics.throwNpe();
                                }
                            }
                        } else {
                            Intrinsics.throwNpe();
                        }
                    } catch (Exception e) {
                        return;
                    }
                } else if (StringsKt.equals(ex, "01", true)) {
                    Toast.makeText(HistoryFragment.this.requireHostActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    UserSession helper = getUserHelper(HistoryFragment.this);
                    if (helper == null) {
                        // Thrown outside the try, so a null session here is not swallowed like the
                        // errors above.
                        Intrinsics.throwNpe();
                    }

                    helper.logout();
                    FragmentActivity hostActivity = HistoryFragment.this.requireHostActivity();
                    Intent intent = new Intent(hostActivity, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    HistoryFragment.this.startActivity(intent);
                    Activity activity = HistoryFragment.this.requireHostActivity();
                    if (activity == null) {
                        Intrinsics.throwNpe();
                    }
                    activity.finish();
                }
            }

            @Override
            public void onFailure(Call<HistoryResponce> call, Throwable t) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");
                call.cancel();
                progressRef.element.dismiss();
                String error = t.toString();
                // Only this exact SocketException text, ignoring case, produces a toast, and only
                // while the fragment is attached. Every other failure only closes the HUD.
                if (HistoryFragment.this.isHostAttached() && StringsKt.equals(error, "java.net.SocketException: Network is unreachable", true)) {
                    Toast.makeText(HistoryFragment.this.requireContext(), "Network is Unreachable", Toast.LENGTH_LONG).show();
                }

            }
        };
        // Asynchronous; the main-thread callback executor from createApiService lets the callback
        // touch the HUD and views directly.
        historyCall.enqueue(callback);
    }


    /**
     * Static accessors hand the callback the live private fields, which are null before
     * onCreateView.
     */
    public static final ArrayList getHistoryItems(HistoryFragment historyFragment) {
        return historyFragment.historyItems;
    }

    public static final LinearLayout getEmptyView(HistoryFragment historyFragment) {
        return historyFragment.emptyView;
    }

    public static final ListView getListView(HistoryFragment historyFragment) {
        return historyFragment.historyList;
    }

    public static final UserSession getUserHelper(HistoryFragment historyFragment) {
        return historyFragment.userHelper;
    }

    /**
     * clearCachedViews also runs from super.onDestroyView through dispatch to the override, so it
     * executes twice; the second pass finds nothing new to clear.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        View root = inflater.inflate(R.layout.fragment_history, container, false);
        Context sessionContext = this.requireContext();
        Intrinsics.checkExpressionValueIsNotNull(sessionContext, "requireContext()");
        this.userHelper = new UserSession(sessionContext);
        Context bonusContext = this.requireContext();
        Intrinsics.checkExpressionValueIsNotNull(bonusContext, "requireContext()");
        new BonusCounter(bonusContext);
        this.historyList = root.findViewById(R.id.list_his);
        this.emptyView = root.findViewById(R.id.li_empty);
        adsContainer = root.findViewById(R.id.li_ads);

        // Ads are built from the host activity and attached to the li_ads container before the
        // fetch starts.
        FragmentActivity hostActivity = this.requireHostActivity();
        AdUnitIds ads = new AdUnitIds(hostActivity);
        this.adsLoader = ads;
        ads.attachTo(adsContainer);
        // Resets a static AppConfig flag, shared by the whole process, each time this view is
        // created.
        AppConfig.adsShown = false;
        Context networkContext = this.requireContext();
        Intrinsics.checkExpressionValueIsNotNull(networkContext, "requireContext()");
        // Fetches only with a network and while AppConfig reports no loaded data; otherwise there
        // is a short toast, or nothing when data is already loaded, and the layout's default views
        // remain.
        if (AppConfig.isNetworkAvailable(networkContext)) {
            if (this.isHostAttached()) {
                this.requireHostActivity();
            }
            if (!AppConfig.Companion.isDataLoaded()) {
                this.fetchHistory();
            }
        } else {
            Toast.makeText(this.requireHostActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
        }

        return root;
    }

    @Override
    public void clearCachedViews() {
        if (this.cachedViews != null) {
            this.cachedViews.clear();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
