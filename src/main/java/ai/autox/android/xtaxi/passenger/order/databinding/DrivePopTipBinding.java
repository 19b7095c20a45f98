/*
 * Binds the drive_pop_tip layout: the root ConstraintLayout, also exposed as clTip, plus two image
 * views, closeTip and ivTips. inflate creates the root view and hands it to bind. bind casts the
 * root, looks up the two children by id, and fails with a NullPointerException naming the first
 * one not found.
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

public final class DrivePopTipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTip;

  @NonNull
  public final AppCompatImageView closeTip;

  @NonNull
  public final AppCompatImageView ivTips;

  private DrivePopTipBinding(@NonNull ConstraintLayout rootView,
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
  public static DrivePopTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrivePopTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; a true attachToParent with a null parent throws
    // a NullPointerException at addView.
    View root = inflater.inflate(R.layout.drive_pop_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrivePopTipBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // clTip is the root itself, not a looked-up child, so it and rootView are the same object; a
      // root of any other type fails here with ClassCastException.
      ConstraintLayout clTip = (ConstraintLayout) rootView;

      // close_tip is checked first, so when both ids are absent the exception names close_tip.
      id = R.id.close_tip;
      AppCompatImageView closeTip = ViewBindings.findChildViewById(rootView, id);
      if (closeTip == null) {
        break missingId;
      }

      id = R.id.iv_tips;
      AppCompatImageView ivTips = ViewBindings.findChildViewById(rootView, id);
      if (ivTips == null) {
        break missingId;
      }

      return new DrivePopTipBinding((ConstraintLayout) rootView, clTip, closeTip, ivTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
