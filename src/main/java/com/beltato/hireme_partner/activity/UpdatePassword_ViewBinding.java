/*
 * Wires an UpdatePassword screen to its layout by finding both password fields and attaching
 * debounced click handlers to the cancel and save views. It keeps those views so unbind can detach
 * the handlers and null every field it set.
 */
package com.beltato.hireme_partner.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltato.hireme_partner.R;

public class UpdatePassword_ViewBinding implements Unbinder {
  private UpdatePassword target;

  private View recancelView;
  private View editBtSaveView;

  /**
   * Looks views up under the window's decor view, so the layout must already be set or the
   * required lookups throw.
   */
  public UpdatePassword_ViewBinding(UpdatePassword target) {
    this(target, target.getWindow().getDecorView());
  }

  public UpdatePassword_ViewBinding(final UpdatePassword target, View source) {
    this.target = target;

    target.edit_new_password = Utils.findRequiredViewAsType(source, R.id.edit_new_password, "field 'edit_new_password'", EditText.class);
    target.edit_confirm_password = Utils.findRequiredViewAsType(source, R.id.edit_confirm_password, "field 'edit_confirm_password'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.recancel, "method 'onCancel'");
    recancelView = view;
    // The debouncing listener ignores a click arriving right after another, so a double tap runs
    // onCancel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_bt_save, "method 'saveProfile'");
    editBtSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveProfile(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UpdatePassword target = this.target;
    // A second unbind throws here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit_new_password = null;
    target.edit_confirm_password = null;

    // Clearing the listeners drops the anonymous handlers' hold on target.
    recancelView.setOnClickListener(null);
    recancelView = null;
    editBtSaveView.setOnClickListener(null);
    editBtSaveView = null;
  }
}
