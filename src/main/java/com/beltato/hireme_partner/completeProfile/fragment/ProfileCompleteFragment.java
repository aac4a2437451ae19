/*
 * Shows the final page of the completion pager with a localized message and a button. A button
 * click asks the hosting CompleteProfileActivity to go to its next page. The fragment takes no
 * arguments and keeps no state of its own.
 */
package com.beltato.hireme_partner.completeProfile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.completeProfile.activity.CompleteProfileActivity;
import com.beltato.hireme_partner.utils.Localizer;

/**
 * Last page of the profile completion pager; its button leaves the flow for the home screen.
 */
public class ProfileCompleteFragment extends BaseFragment {

    public static ProfileCompleteFragment newInstance() {
        return new ProfileCompleteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_complete, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvCompleteMessage = view.findViewById(R.id.tvCompleteMessage);
        // Localizer is looked up with the English text itself as the key.
        tvCompleteMessage.setText(Localizer.getLocalizerString("Your profile is complete."));
        Button btnComplete = view.findViewById(R.id.btnComplete);
        btnComplete.setText(Localizer.getLocalizerString("Complete"));
        btnComplete.setOnClickListener(v -> {
            // When the fragment is hosted by another activity, or is detached so that getActivity
            // returns null, the check fails and the click does nothing.
            if (getActivity() instanceof CompleteProfileActivity) {
                ((CompleteProfileActivity) getActivity()).nextPage();
            }
        });
    }
}
