/*
 * Binds LanguageSelectionActivity's views and click handlers for ButterKnife.bind(this). Three
 * view fields are looked up under the given root, and three buttons are wired to onBackButtonTap,
 * onAlertCancelButtonTap and onAlertOKButtonTap. The clicked views are kept in fields so unbind
 * can detach their listeners.
 */
package com.beltato.hireme_partner.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltato.hireme_partner.R;

public class LanguageSelectionActivity_ViewBinding implements Unbinder {
    private LanguageSelectionActivity target;

    private View view7f090213;

    private View view7f090211;

    private View view7f090212;

    /**
     * Uses the window's decor view as the root, so ids are searched across the whole window.
     */
    public LanguageSelectionActivity_ViewBinding(LanguageSelectionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LanguageSelectionActivity_ViewBinding(final LanguageSelectionActivity target, View source) {
        this.target = target;

        View view;
        // Both lookup helpers throw IllegalStateException, naming the field or method from the
        // description string, when an id is missing from the layout. The typed form also throws
        // when the view is not of the given class.
        target.rgLanguage = Utils.findRequiredViewAsType(source, R.id.ln_rg_language, "field 'rgLanguage'", RadioGroup.class);
        target.rbEnglish = Utils.findRequiredViewAsType(source, R.id.ln_rbt_english, "field 'rbEnglish'", RadioButton.class);
        target.rltAlertLanguage = Utils.findRequiredViewAsType(source, R.id.ln_alert_language, "field 'rltAlertLanguage'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.ln_bt_back, "method 'onBackButtonTap'");
        view7f090213 = view;
        // DebouncingOnClickListener drops clicks that arrive before the main thread has moved past
        // the current one, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackButtonTap(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_alt_bt_cancel, "method 'onAlertCancelButtonTap'");
        view7f090211 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAlertCancelButtonTap(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_alt_bt_ok, "method 'onAlertOKButtonTap'");
        view7f090212 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAlertOKButtonTap(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LanguageSelectionActivity target = this.target;
        // A second unbind throws. After the first one, the activity's bound fields are null and
        // the three buttons no longer call back into it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rgLanguage = null;
        target.rbEnglish = null;
        target.rltAlertLanguage = null;

        view7f090213.setOnClickListener(null);
        view7f090213 = null;
        view7f090211.setOnClickListener(null);
        view7f090211 = null;
        view7f090212.setOnClickListener(null);
        view7f090212 = null;
    }
}
