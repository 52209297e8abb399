/*
 * Binds the activity's annotated view fields. The one-argument constructor searches the window's
 * decor view; the two-argument one looks up each id in the given source and assigns it after a
 * type check. unbind clears every bound field and the stored target, so the activity must not use
 * those views afterward.
 */
package com.spark.tianjisudai.activity.sureMoney;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.spark.tianjisudai.R;

public class SureMoneyActivity_ViewBinding implements Unbinder {
  private SureMoneyActivity target;

  @UiThread
  public SureMoneyActivity_ViewBinding(SureMoneyActivity target) {
    // Delegates to the two-argument constructor, using the whole window content as the lookup
    // root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SureMoneyActivity_ViewBinding(SureMoneyActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class makes findRequiredViewAsType throw, and the quoted
    // field name appears in the message.
    target.ibBack = Utils.findRequiredViewAsType(source, R.id.ibBack, "field 'ibBack'", ImageButton.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tvMoney, "field 'tvMoney'", EditText.class);
    target.tvDays = Utils.findRequiredViewAsType(source, R.id.tvDays, "field 'tvDays'", TextView.class);
    target.rbAgree = Utils.findRequiredViewAsType(source, R.id.rbAgree, "field 'rbAgree'", CheckBox.class);
    target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tvProtocol, "field 'tvProtocol'", TextView.class);
    target.btSure = Utils.findRequiredViewAsType(source, R.id.btSure, "field 'btSure'", Button.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tvInfo, "field 'tvInfo'", TextView.class);
    target.tvShenhe = Utils.findRequiredViewAsType(source, R.id.tvShenhe, "field 'tvShenhe'", TextView.class);
    target.tvfuwu = Utils.findRequiredViewAsType(source, R.id.tvfuwu, "field 'tvfuwu'", TextView.class);
    target.tvlixi = Utils.findRequiredViewAsType(source, R.id.tvlixi, "field 'tvlixi'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SureMoneyActivity target = this.target;
    // A second unbind fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibBack = null;
    target.tvMoney = null;
    target.tvDays = null;
    target.rbAgree = null;
    target.tvProtocol = null;
    target.btSure = null;
    target.tvInfo = null;
    target.tvShenhe = null;
    target.tvfuwu = null;
    target.tvlixi = null;
  }
}
