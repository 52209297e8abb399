/*
 * Links the activity's five annotated fields to their widgets by id, failing if a view is missing
 * or of another type. unbind clears those fields and throws if it is called a second time.
 */
package com.spark.tianjisudai.activity.payback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.spark.tianjisudai.R;

public class PayBackActivity_ViewBinding implements Unbinder {
  private PayBackActivity target;

  @UiThread
  public PayBackActivity_ViewBinding(PayBackActivity target) {
    // Without an explicit root, the window's decor view is the root searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayBackActivity_ViewBinding(PayBackActivity target, View source) {
    this.target = target;

    target.ibBack = Utils.findRequiredViewAsType(source, R.id.ibBack, "field 'ibBack'", ImageButton.class);
    target.btBack = Utils.findRequiredViewAsType(source, R.id.btBack, "field 'btBack'", Button.class);
    target.btRenewal = Utils.findRequiredViewAsType(source, R.id.btRenewal, "field 'btRenewal'", Button.class);
    target.llStatus = Utils.findRequiredViewAsType(source, R.id.llStatus, "field 'llStatus'", CardView.class);
    target.btPayBack = Utils.findRequiredViewAsType(source, R.id.btPayBack, "field 'btPayBack'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayBackActivity target = this.target;
    // A second unbind call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibBack = null;
    target.btBack = null;
    target.btRenewal = null;
    target.llStatus = null;
    target.btPayBack = null;
  }
}
