/*
 * Base fragment that registers an activity-result launcher when the fragment is constructed and
 * keeps a flag a host can set to mark it as the last page of a flow.
 */
package com.beltato.hireme_partner.completeProfile.fragment;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.Fragment;

import com.beltato.hireme_partner.completeProfile.BetterActivityResult;

public class BaseFragment extends Fragment {
    private boolean isLastPage = false;
    protected final BetterActivityResult<Intent, ActivityResult> activityLauncher = BetterActivityResult.registerActivityForResult(this);
    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }
    public boolean isLastPage() {
        return isLastPage;
    }
}
