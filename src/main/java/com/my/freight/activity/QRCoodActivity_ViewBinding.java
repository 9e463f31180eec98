/*
 * Connects QRCoodActivity's six view fields to their views in the inflated layout by id, and
 * clears them again on unbind. Each lookup throws when no view has that id or the view has another
 * type, so the layout and the fields must stay in step.
 */
package com.my.freight.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.freight.R;
import com.my.freight.common.view.CircleImage;

public class QRCoodActivity_ViewBinding implements Unbinder {
  public QRCoodActivity target;

  public QRCoodActivity_ViewBinding(QRCoodActivity target, View source) {
    this.target = target;

    target.mQrView = Utils.findRequiredViewAsType(source, R.id.iv_qrcood_cood, "field 'mQrView'", ImageView.class);
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_head_person, "field 'ivHeader'", CircleImage.class);
    target.tvNamePerson = Utils.findRequiredViewAsType(source, R.id.tv_name_person, "field 'tvNamePerson'", TextView.class);
    target.tvOilAmount = Utils.findRequiredViewAsType(source, R.id.tv_telephone_person, "field 'tvOilAmount'", TextView.class);
    target.hintName = Utils.findRequiredViewAsType(source, R.id.tv_hint_name, "field 'hintName'", TextView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.tv_allot, "field 'button'", TextView.class);
  }

  @Override
  public void unbind() {
    QRCoodActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mQrView = null;
    target.ivHeader = null;
    target.tvNamePerson = null;
    target.tvOilAmount = null;
    target.hintName = null;
    target.button = null;
  }
}
