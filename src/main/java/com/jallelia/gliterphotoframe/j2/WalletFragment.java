/*
 * onCreateView wires the withdraw button, puts a banner in the ad container and, when online,
 * fetches the balance. fetchBalance and withdraw both build a WalletRequest with the saved uid and
 * go through send. send's flag decides how the reply is used: a balance reply fills the balance
 * text, and a withdrawal reply shows the server's message. An ex of "01" from either call logs the
 * user out.
 */
package com.jallelia.gliterphotoframe.j2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallelia.gliterphotoframe.R;
import com.jallelia.gliterphotoframe.ads.AdUnitIds;
import com.jallelia.gliterphotoframe.recharge.activity.LoginActivity;
import com.jallelia.gliterphotoframe.recharge.helper.AppConfig;
import com.jallelia.gliterphotoframe.recharge.helper.UserSession;
import com.jallelia.gliterphotoframe.recharge.model.WalletRequest;
import com.jallelia.gliterphotoframe.recharge.model.WalletResponce;
import com.kaopiz.kprogresshud.KProgressHUD;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the signed-in user's balance and sends withdrawal requests. The server records a
 * withdrawal within the balance (the balance is then fetched again) and refuses one above it with
 * a message, shown as a toast.
 */
public final class WalletFragment extends ApiFragment {
    /**
     * Created in onCreateView. Every request reads the uid from it, and logout ends the session
     * through it.
     */
    private UserSession userHelper;
    private TextView balanceText;
    private EditText amountInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_wallet, container, false);
        userHelper = new UserSession(requireContext());
        balanceText = root.findViewById(R.id.tv_balance);
        amountInput = root.findViewById(R.id.et_amount);
        root.findViewById(R.id.btn_withdraw).setOnClickListener(v -> withdraw());
        new AdUnitIds(requireHostActivity()).attachTo(root.findViewById(R.id.li_ads));
        // When offline, only a toast appears. The balance text keeps whatever the layout set, and
        // no retry follows.
        if (AppConfig.isNetworkAvailable(requireContext())) {
            fetchBalance();
        } else {
            Toast.makeText(requireHostActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
        }
        return root;
    }

    private void fetchBalance() {
        WalletRequest request = new WalletRequest();
        request.setUid(userHelper.getUid());
        send(createApiService().getWallet(request), false);
    }

    private void withdraw() {
        String amount = amountInput.getText().toString().trim();
        // Only emptiness is checked here. The amount goes as typed text and the server decides
        // whether it is allowed.
        if (amount.isEmpty()) {
            amountInput.setError("Enter an amount");
            return;
        }
        WalletRequest request = new WalletRequest();
        request.setUid(userHelper.getUid());
        request.setAmount(amount);
        send(createApiService().withdraw(request), true);
    }

    /** Enqueues the call behind a progress HUD; both callbacks close the HUD first. */
    private void send(Call<WalletResponce> call, final boolean withdrawal) {
        // The user cannot cancel the HUD, so it closes only in one of the callbacks.
        final KProgressHUD hud = KProgressHUD.create(requireContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false).setBackgroundColor(getResources().getColor(R.color.background)).setAnimationSpeed(2).setDimAmount(0.5F).show();
        call.enqueue(new Callback<WalletResponce>() {
            @Override
            public void onResponse(Call<WalletResponce> call, Response<WalletResponce> response) {
                hud.dismiss();
                WalletResponce ret = response.body();
                // Retrofit gives a null body for non-2xx replies, so those end silently. A
                // detached fragment also stops here, because it has no context or views to update.
                if (ret == null || !isHostAttached()) {
                    return;
                }
                // The "01" check comes first, so it takes precedence over both a balance reply and
                // a withdrawal reply.
                if ("01".equals(ret.getEx())) {
                    logout();
                } else if (!withdrawal) {
                    balanceText.setText(ret.getBalance());
                } else if ("true".equalsIgnoreCase(ret.getSuccess())) {
                    amountInput.setText("");
                    Toast.makeText(requireContext(), ret.getMsg(), Toast.LENGTH_SHORT).show();
                    // The refetch opens a second HUD while the new balance loads.
                    fetchBalance();
                } else {
                    // A refused withdrawal shows the server's reason in a long toast, and the
                    // typed amount is kept.
                    Toast.makeText(requireContext(), ret.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<WalletResponce> call, Throwable t) {
                hud.dismiss();
                // A failure after detaching is dropped without a toast.
                if (isHostAttached()) {
                    Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** An unknown uid ends the session and opens LoginActivity, as the sibling fragments do. */
    private void logout() {
        Toast.makeText(requireHostActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
        userHelper.logout();
        Intent intent = new Intent(requireHostActivity(), LoginActivity.class);
        // CLEAR_TOP removes any activities above an existing LoginActivity in the task. Finishing
        // the host afterwards stops Back from returning to the wallet.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        requireHostActivity().finish();
    }

    @Override
    public void clearCachedViews() {
    }
}
