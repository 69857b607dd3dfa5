/*
 * Shows the groups returned for the stored uid in a list. onCreateView inflates the layout, builds
 * the user session and ad strip and, when the network is up and AppConfig reports no loaded data,
 * calls fetchGroups. That method shows a non-cancellable progress HUD and posts a GroupRequest
 * with the uid. Its callback fills groupItems and binds a GroupAdapter, swaps between the list and
 * the empty view, or logs out and opens the login screen on error code "01". The callback reaches
 * the fragment's private state through the static accessors, so onCreateView must have set the
 * session and views first.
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
import com.jallelia.gliterphotoframe.h2.GroupAdapter;
import com.jallelia.gliterphotoframe.ads.AdUnitIds;
import com.jallelia.gliterphotoframe.api.ApiInterface;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.jallelia.gliterphotoframe.recharge.activity.LoginActivity;
import com.jallelia.gliterphotoframe.recharge.helper.AppConfig;
import com.jallelia.gliterphotoframe.recharge.helper.BonusCounter;
import com.jallelia.gliterphotoframe.recharge.helper.UserSession;
import com.jallelia.gliterphotoframe.recharge.model.GroupRequest;
import com.jallelia.gliterphotoframe.recharge.model.GroupResponce;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class GroupFragment extends ApiFragment {
    /**
     * Backing list for the GroupAdapter; cleared at the start of each 200 reply and refilled
     * there, one entry per child.
     */
    private final ArrayList<GroupResponce> groupItems = new ArrayList();

    /**
     * groupList, emptyView and userHelper stay null until onCreateView assigns them; the callback
     * reads them through the static accessors below.
     */
    private ListView groupList;
    private LinearLayout emptyView;
    private UserSession userHelper;

    private AdUnitIds adsLoader;

    private HashMap cachedViews;
    private LinearLayout adsContainer;

    /**
     * Must run after onCreateView, since it reads userHelper and the callback reads the views; the
     * reply arrives asynchronously, so the method returns before any view changes.
     */
    private final void fetchGroups() {
        // The holder lets the anonymous callback reach the HUD; both callback paths dismiss it
        // first, so it closes on every outcome.
        final ObjectRef<KProgressHUD> progressRef = new ObjectRef<>();
        KProgressHUD progressHud = KProgressHUD.create(this.requireContext());
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressHud.setBackgroundColor(this.getResources().getColor(R.color.background));
        // Not cancellable, so the user cannot close the HUD and must wait for the callback to
        // dismiss it.
        progressHud.setCancellable(false);
        progressHud.setAnimationSpeed(2);
        progressHud.setDimAmount(0.5F);
        progressHud.show();
        progressRef.element = progressHud;
        ApiInterface apiService = this.createApiService();
        GroupRequest request = new GroupRequest();
        UserSession userSession = this.userHelper;
        if (userSession == null) {
            // Outside any try, so a null session here throws straight out of fetchGroups.
            Intrinsics.throwNpe();
        }

        request.setuid(userSession.getUid());
        Call<GroupResponce> groupCall = apiService.getGroups(request);

        Callback<GroupResponce> callback = new Callback<GroupResponce>() {
            @Override
            public void onResponse(Call<GroupResponce> call, Response<GroupResponce> response) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                progressRef.element.dismiss();
                GroupResponce ret = response.body();
                // A reply without a body (a non-200 status) leaves the current list and views as
                // they were.
                if (ret == null) {
                    return;
                }

                // ex is the server's error field: null means success, "01" in any case forces a
                // logout, and any other value is ignored, leaving the list as it was.
                String ex = ret.getEx$app_release();
                if (ex == null) {
                    try {
                        // A 2xx reply other than 200, such as a 201 with a body, returns here with
                        // the old list intact.
                        if (response.code() != 200) {
                            return;
                        }
                        // Cleared before the children are checked, so a reply whose child list is
                        // null empties groupItems without touching the visible views.
                        getGroupItems(GroupFragment.this).clear();
                        GroupResponce responseBody = response.body();
                        if (responseBody != null) {
                            if (responseBody.getChilds$app_release() != null) {
                                GroupResponce responseBody2 = response.body();
                                if (responseBody2 != null) {
                                    // The size test reads getChilds while the loop below reads
                                    // getChilds$app_release; both come from the same body.
                                    List<GroupResponce.Childs> childs = responseBody2.getChilds();
                                    if (childs != null) {
                                        if (childs.size() > 0) {
                                            LinearLayout emptyView1 = getEmptyView(GroupFragment.this);
                                            if (emptyView1 != null) {
                                                emptyView1.setVisibility(View.GONE);
                                                ListView listView = getListView(GroupFragment.this);
                                                if (listView != null) {
                                                    listView.setVisibility(View.VISIBLE);
                                                    GroupResponce responseBody3 = response.body();
                                                    if (responseBody3 != null) {
                                                        List<GroupResponce.Childs> childList = responseBody3.getChilds$app_release();
                                                        if (childList != null) {
                                                            int childCount = childList.size();
                                                            // For 3 children this adds 3 entries, each holding
                                                            // the full child list, and sets a new adapter over
                                                            // groupItems on each pass; the last adapter, built
                                                            // after all 3 entries are added, is the one left on
                                                            // the list.
                                                            for (int i = 0; i < childCount; i++) {
                                                                GroupResponce item = new GroupResponce();
                                                                GroupResponce groupResponse = response.body();
                                                                if (groupResponse == null) {
                                                                    Intrinsics.throwNpe();
                                                                }
                                                                item.setChilds$app_release(groupResponse.getChilds$app_release());
                                                                getGroupItems(GroupFragment.this).add(item);
                                                                // Adapters are only built while requireHostActivity
                                                                // returns non-null; otherwise the entries are added
                                                                // but the list keeps its previous adapter.
                                                                if (GroupFragment.this.requireHostActivity() != null) {
                                                                    Context context = GroupFragment.this.requireContext();
                                                                    Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
                                                                    ArrayList items = getGroupItems(GroupFragment.this);
                                                                    GroupAdapter adapter = new GroupAdapter(context, R.layout.row_group, items);
                                                                    ListView listView1 = getListView(GroupFragment.this);
                                                                    if (listView1 == null) {
                                                                        Intrinsics.throwNpe();
                                                                    }
                                                                    listView1.setAdapter(adapter);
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
                                                Intrinsics.throwNpe();
                                            }
                                        } else {
                                            // With zero children the empty view replaces the list;
                                            // groupItems was already cleared above.
                                            LinearLayout emptyView1 = getEmptyView(GroupFragment.this);
                                            if (emptyView1 != null) {
                                                emptyView1.setVisibility(View.VISIBLE);
                                                ListView listView = getListView(GroupFragment.this);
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
                                } else {
                                    Intrinsics.throwNpe();
                                }
                            }
                        } else {
                            Intrinsics.throwNpe();
                        }
                    } catch (Exception e) {
                        if (GroupFragment.this.isHostAttached()) {
                            Toast.makeText(GroupFragment.this.requireContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                } else if (StringsKt.equals(ex, "01", true)) {
                    UserSession helper = getUserHelper(GroupFragment.this);
                    if (helper == null) {
                        // Thrown outside the try, so unlike the success path a null session here
                        // is not turned into a toast.
                        Intrinsics.throwNpe();
                    }

                    helper.logout();
                    FragmentActivity hostActivity = GroupFragment.this.requireHostActivity();
                    Intent intent = new Intent(hostActivity, LoginActivity.class);
                    // CLEAR_TOP removes activities above an existing LoginActivity in its task;
                    // NEW_TASK lets it start as a task root when needed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GroupFragment.this.startActivity(intent);
                    Activity activity = GroupFragment.this.requireHostActivity();
                    if (activity == null) {
                        Intrinsics.throwNpe();
                    }
                    activity.finish();
                }
            }

            @Override
            public void onFailure(Call<GroupResponce> call, Throwable t) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");
                call.cancel();
                progressRef.element.dismiss();
                String error = t.toString();
                // Only this exact SocketException text, ignoring case, produces a toast, and only
                // while the fragment is attached. Every other failure only closes the HUD.
                if (GroupFragment.this.isHostAttached() && StringsKt.equals(error, "java.net.SocketException: Network is unreachable", true)) {
                    Toast.makeText(GroupFragment.this.requireContext(), "Network is Unrechable", Toast.LENGTH_LONG).show();
                }

            }
        };
        // Runs asynchronously; the callback is delivered on the main thread through the executor
        // set in createApiService, which is why it can touch the HUD, toasts and views directly.
        groupCall.enqueue(callback);
    }

    /**
     * Static accessors give the anonymous callback the live private fields; they return null for
     * the views and the session before onCreateView has run.
     */
    public static final ArrayList getGroupItems(GroupFragment groupFragment) {
        return groupFragment.groupItems;
    }

    public static final LinearLayout getEmptyView(GroupFragment groupFragment) {
        return groupFragment.emptyView;
    }

    public static final ListView getListView(GroupFragment groupFragment) {
        return groupFragment.groupList;
    }

    public static final UserSession getUserHelper(GroupFragment groupFragment) {
        return groupFragment.userHelper;
    }

    /**
     * super.onDestroyView already calls clearCachedViews, which dispatches to the override below,
     * so it runs twice; the null check and clear make the repeat harmless.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        View root = inflater.inflate(R.layout.fragment_group, container, false);
        Context bonusContext = this.requireContext();
        Intrinsics.checkExpressionValueIsNotNull(bonusContext, "requireContext()");
        new BonusCounter(bonusContext);
        this.groupList = root.findViewById(R.id.list_group);
        this.emptyView = root.findViewById(R.id.li_empty);
        Context sessionContext = this.requireContext();
        Intrinsics.checkExpressionValueIsNotNull(sessionContext, "requireContext()");
        this.userHelper = new UserSession(sessionContext);
        FragmentActivity hostActivity = this.requireHostActivity();
        // The ad loader is created from the host activity and attached to the li_ads container; it
        // was assigned just above, so the following null check never fires.
        this.adsLoader = new AdUnitIds(hostActivity);
        this.adsContainer = root.findViewById(R.id.li_ads);
        AdUnitIds ads = this.adsLoader;
        if (ads == null) {
            Intrinsics.throwNpe();
        }
        ads.attachTo(adsContainer);
        Context networkContext = this.requireContext();
        Intrinsics.checkExpressionValueIsNotNull(networkContext, "requireContext()");
        // A fetch happens only with a network and while AppConfig reports no loaded data; with no
        // network a short toast is shown, and the list and empty view stay as the layout defines
        // them.
        if (AppConfig.isNetworkAvailable(networkContext)) {
            if (this.isHostAttached()) {
                this.requireHostActivity();
            }
            if (!AppConfig.Companion.isDataLoaded()) {
                fetchGroups();
            }
        } else {
            Toast.makeText(this.requireHostActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
        }
        return root;
    }

    /**
     * Null-safe: with cachedViews unset there is nothing to clear.
     */
    @Override
    public void clearCachedViews() {
        if (this.cachedViews != null) {
            this.cachedViews.clear();
        }

    }

    /**
     * Adds nothing to the base onCreate; all setup and the fetch happen in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
