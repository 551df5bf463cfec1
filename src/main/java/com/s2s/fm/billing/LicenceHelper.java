/*
 * Static check that prompts users whose access is GENERAL: coaches get a licence info dialog, and
 * everyone else is sent to BuySubscriptionActivity.
 */
package com.s2s.fm.billing;

import android.app.Activity;
import android.content.Intent;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.add.newbilling.BuySubscriptionActivity;
import com.s2s.fm.entity.Access;
import com.s2s.fm.entity.Role;
import com.s2s.fm.ui.UIUtils;

public class LicenceHelper {

    Role role;

    /**
     * The constructor is private, so only the static method is used.
     */
    private LicenceHelper(){}


    public static boolean accessIsAllowed(final Activity ctx){
        final S2SApplication s2SApplication = (S2SApplication) ctx.getApplication() ;

        // Only GENERAL access triggers a prompt, and in that case the session and its access
        // object must be non-null, because the next line dereferences both.
        if (s2SApplication.getAccess().getAccess() == Access.GENERAL) {

            if (s2SApplication.getUserSession().getAppalicationAccess().getRole() == Role.COACH) {

                UIUtils.showInfoLicenceDialog(ctx,"Full Access",ctx.getResources().getString(R.string.coach_lic_desc));

            } else {

                ctx.startActivity(new Intent(ctx, BuySubscriptionActivity.class));
            }

            return true;
        }

        return true;
    }
 }
