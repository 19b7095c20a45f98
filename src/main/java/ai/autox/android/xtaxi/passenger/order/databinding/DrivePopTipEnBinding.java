/*
 * Binds the drive_pop_tip_en layout to typed fields: the root ConstraintLayout, also exposed as
 * clTip, and the image views closeTip and ivTips. It uses the same ids and the same bind steps as
 * DrivePopTipBinding; only the inflated layout resource differs. Both layouts therefore need a
 * ConstraintLayout root with close_tip and iv_tips below it for bind to succeed.
 */
package ai.autox.android.xtaxi.passenger.order.databinding;

import ai.autox.android.xtaxi.passenger.order.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DrivePopTipEnBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTip;

  @NonNull
  public final AppCompatImageView closeTip;

  @NonNull
  public final AppCompatImageView ivTips;

  private DrivePopTipEnBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTip, @NonNull AppCompatImageView closeTip,
      @NonNull AppCompatImageView ivTips) {
    this.rootView = rootView;
    this.clTip = clTip;
    this.closeTip = closeTip;
    this.ivTips = ivTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrivePopTipEnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrivePopTipEnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent gives the root parent-based layout params without attaching it;
    // a true attachToParent with a null parent throws on addView.
    View root = inflater.inflate(R.layout.drive_pop_tip_en, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrivePopTipEnBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The root doubles as clTip, so the root's own id is never looked up; a non-ConstraintLayout
      // root throws ClassCastException before either lookup.
      ConstraintLayout clTip = (ConstraintLayout) rootView;

      id = R.id.close_tip;
      AppCompatImageView closeTip = ViewBindings.findChildViewById(rootView, id);
      if (closeTip == null) {
        break missingId;
      }

      // If close_tip is present but iv_tips is absent, id still holds R.id.iv_tips when the break
      // runs, so the exception names iv_tips.
      id = R.id.iv_tips;
      AppCompatImageView ivTips = ViewBindings.findChildViewById(rootView, id);
      if (ivTips == null) {
        break missingId;
      }

      return new DrivePopTipEnBinding((ConstraintLayout) rootView, clTip, closeTip, ivTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
