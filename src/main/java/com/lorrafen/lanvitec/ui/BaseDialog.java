/*
 * Base dialog fragment that shows a campaign and reports its impression, click, reward and close
 * to the shared manager. The campaign arrives as a parcelable argument in onCreate, and a missing
 * one dismisses the dialog. Whether the host activity is changing configurations is saved with the
 * instance state. A recreated dialog then skips a second impression, and a dismiss during that
 * change skips the close report. The reward flag is saved as well, so the reward stays granted
 * once across recreation.
 */
package com.lorrafen.lanvitec.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.lorrafen.lanvitec.LanviTec;
import com.lorrafen.lanvitec.R;
import com.lorrafen.lanvitec.log.LanviTecLog;
import com.lorrafen.lanvitec.model.Campaign;

import java.util.concurrent.atomic.AtomicBoolean;

public class BaseDialog extends DialogFragment implements LanviTecDialogContract {

    public static final String EXTRA_CAMPAIGN = "cross_promo_campaign";
    @SuppressLint("StaticFieldLeak")
    protected static final String IS_CHANGING_CONFIGURATIONS = "isChangingConfigurations";
    protected static final String REWARD_GIVEN = "rewardGiven";
    protected AtomicBoolean mRewardGiven = new AtomicBoolean();
    protected boolean mChangingConfigurations;
    @Nullable
    protected Campaign mCampaign;
    protected int mPrevSystemUiVisibilityMode;

    /*********************************** Lifecycle Methods ***********************************/

    @Override
    @CallSuper
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.eb_cross_promo_BasicDialogTheme);
        if (savedInstanceState != null) {
            // The flag is restored only when saved state exists; a fresh dialog starts with no
            // reward given.
            mRewardGiven.set(savedInstanceState.getBoolean(REWARD_GIVEN));
        }

        if (getArguments() == null) {
            LanviTecLog.e("Args is empty. Ignore show");
            dismiss();
        } else {
            Campaign campaign = getArguments().getParcelable(EXTRA_CAMPAIGN);
            // dismiss does not end onCreate, so mCampaign is still set to null below, and the
            // report methods then return early.
            if (campaign == null) {
                dismiss();
            }
            mCampaign = campaign;
        }

    }

    @Override
    @CallSuper
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        Activity activity = getActivity();
        if (activity != null) {
            // This field is set only here. onDismiss sees true only after state was saved during a
            // configuration change; before any save it stays false.
            mChangingConfigurations = getActivity().isChangingConfigurations();
            outState.putBoolean(IS_CHANGING_CONFIGURATIONS, mChangingConfigurations);
        }
        outState.putBoolean(REWARD_GIVEN, mRewardGiven.get());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dismiss caused by rotation or another configuration change is not reported as a close.
        if (!mChangingConfigurations) {
            onClose();
        }
    }

    @Override
    @CallSuper
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onImpression(savedInstanceState);
    }

    /*********************************** Public Methods ***********************************/

    @Override
    @Nullable
    public Campaign getCampaign() {
        return mCampaign;
    }

    /*********************************** Protected Methods ***********************************/

    protected void onClick() {
        if (mCampaign == null) {
            return;
        }
        LanviTec.getInstance().getLanviTecManager().onClick(mCampaign);
    }

    protected void onImpression(@Nullable Bundle savedInstanceState) {
        // Saved state flagged as a configuration change means the impression was already reported
        // for the previous view.
        if (isChangingConfigurations(savedInstanceState)) {
            return;
        }
        if (mCampaign == null) {
            return;
        }
        LanviTec.getInstance().getLanviTecManager().onImpression(mCampaign);
    }

    protected void onReward() {
        // compareAndSet grants the reward at most once per dialog, however often onReward is
        // called. The flag is saved, so a recreated dialog does not grant it again.
        if (this.mRewardGiven.compareAndSet(false, true)) {
            LanviTec.getInstance().getLanviTecManager().onReward();
        }
    }

    protected void onClose() {
        if (mCampaign == null) {
            return;
        }
        LanviTec.getInstance().getLanviTecManager().onClose(mCampaign);
    }

    protected boolean isChangingConfigurations(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return false;
        }
        // Defaults to false when the key was never written, as when the activity was gone at save
        // time.
        return savedInstanceState.getBoolean(IS_CHANGING_CONFIGURATIONS, false);
    }

    protected boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
