/*
 * Picks the campaign to show for a given session count and computes the next session on which a
 * campaign is due. getCampaign scans the configured campaigns in list order and returns the first
 * one that is shown on this session, has an id, and is below its impression limit. The stored
 * impression count is read synchronously from settings.
 */
package com.lorrafen.lanvitec.provider;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lorrafen.lanvitec.LanviTecSettings;
import com.lorrafen.lanvitec.log.LanviTecLog;
import com.lorrafen.lanvitec.model.Campaign;
import com.lorrafen.utils.TextUtils;

public class CampaignProvider extends BaseCampaignProvider {
    /*********************************** Constructor ***********************************/

    CampaignProvider(@NonNull Context context, @NonNull LanviTecSettings settings) {
        super(context, settings);
    }

    /*********************************** Public Methods ***********************************/

    @Nullable
    @Override
    public Campaign getCampaign(int sessionCount) {
        if (mConfig == null) {
            return null;
        }

        if (!mConfig.isEnabled()) {
            return null;
        }
        // The first match in list order wins; later eligible campaigns are not considered.
        for (Campaign campaign : mConfig.getCampaigns()) {
            if (campaign.canBeShown(sessionCount)) {
                String campaignId = campaign.getId();
                if (TextUtils.isEmpty(campaignId)) {
                    continue;
                }
                // Blocks the calling thread until the first stored count arrives; if the source
                // completes empty, singleOrError errors and blockingGet throws.
                int impressionsCount = mSettings.getImpressions(campaignId)
                        .take(1)
                        .singleOrError()
                        .blockingGet();
                if (impressionsCount >= campaign.getCount()) {
                    LanviTecLog.i("Target impressions count %d reached. Ignore show", campaign.getCount());
                    continue;
                }

                LanviTecLog.i("Campaign %s", campaign.toString());
                return campaign;
            }
        }
        LanviTecLog.i("There is no scheduled campaigns on %d session", sessionCount);
        return null;
    }

    /*********************************** Static Methods ***********************************/

    static int getNextShowSession(@NonNull Campaign campaign, int sessionCount) {
        if (sessionCount <= 0) {
            return -1;
        }

        if (sessionCount < campaign.getStart()) {
            return campaign.getStart();
        }
        // Integer division already truncates, so floor changes nothing. With sessionCount 10,
        // start 3 and interval 5: 7/5 is 1, plus 1 is 2, so this returns 3 + 10 = 13, the first
        // scheduled session after 10. An interval of 0 throws ArithmeticException.
        int numShows = (int) (Math.floor((sessionCount - campaign.getStart()) / campaign.getInterval()) + 1);
        return campaign.getStart() + numShows * campaign.getInterval();
    }
}
