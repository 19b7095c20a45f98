/*
 * Wraps the guide_tip_3_en layout with typed access to a GuideMaskView and two image views beneath
 * a ConstraintLayout root. Both inflate overloads hand the root to bind, which resolves the three
 * children in order and throws on the first one missing. guideMask3Tips is the root itself, not a
 * child, so it always refers to the same object as getRoot.
 */
package ai.autox.android.xtaxi.passenger.order.databinding;

import ai.autox.android.xtaxi.passenger.order.R;
import ai.autox.android.xtaxi.passenger.ui.view.GuideMaskView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GuideTip3EnBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GuideMaskView guideMask;

  @NonNull
  public final ConstraintLayout guideMask3Tips;

  @NonNull
  public final AppCompatImageView ivCloseTips;

  @NonNull
  public final AppCompatImageView ivTips;

  private GuideTip3EnBinding(@NonNull ConstraintLayout rootView, @NonNull GuideMaskView guideMask,
      @NonNull ConstraintLayout guideMask3Tips, @NonNull AppCompatImageView ivCloseTips,
      @NonNull AppCompatImageView ivTips) {
    this.rootView = rootView;
    this.guideMask = guideMask;
    this.guideMask3Tips = guideMask3Tips;
    this.ivCloseTips = ivCloseTips;
    this.ivTips = ivTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideTip3EnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideTip3EnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root; parent, if non-null, still supplies
    // layout params, and attaching is done just below.
    View root = inflater.inflate(R.layout.guide_tip_3_en, parent, false);
    // addView is called on parent directly, so it must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideTip3EnBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup means a break from this block leaves the missing view's ID in
    // id.
    missingId: {
      id = R.id.guide_mask;
      GuideMaskView guideMask = ViewBindings.findChildViewById(rootView, id);
      if (guideMask == null) {
        break missingId;
      }

      // Just a cast of the root, so no ID check and no break can come from this line.
      ConstraintLayout guideMask3Tips = (ConstraintLayout) rootView;

      id = R.id.iv_close_tips;
      AppCompatImageView ivCloseTips = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseTips == null) {
        break missingId;
      }

      id = R.id.iv_tips;
      AppCompatImageView ivTips = ViewBindings.findChildViewById(rootView, id);
      if (ivTips == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new GuideTip3EnBinding((ConstraintLayout) rootView, guideMask, guideMask3Tips,
          ivCloseTips, ivTips);
    }
    // Example: if guide_mask and iv_close_tips are found but iv_tips is not, id is R.id.iv_tips,
    // and the message names it as package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
