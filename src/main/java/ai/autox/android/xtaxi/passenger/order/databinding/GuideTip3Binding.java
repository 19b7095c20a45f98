/*
 * Wraps the guide_tip_3 layout, giving typed access to a GuideMaskView and two image views found
 * under a ConstraintLayout root. The inflate overloads pass the root to bind, which checks the
 * three child views in order and throws on the first that is absent. The guideMask3Tips field is
 * not looked up at all: it is the root itself, so it and getRoot share one object.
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

public final class GuideTip3Binding implements ViewBinding {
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

  private GuideTip3Binding(@NonNull ConstraintLayout rootView, @NonNull GuideMaskView guideMask,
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
  public static GuideTip3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideTip3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root rather than parent because attachToRoot is false; parent, when
    // given, only informs layout params until the explicit addView.
    View root = inflater.inflate(R.layout.guide_tip_3, parent, false);
    // Needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideTip3Binding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so after a break it names the view that was not found.
    missingId: {
      id = R.id.guide_mask;
      GuideMaskView guideMask = ViewBindings.findChildViewById(rootView, id);
      if (guideMask == null) {
        break missingId;
      }

      // Taken from the root with no lookup, so this step cannot fail; id is left unchanged from
      // the last successful lookup.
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

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new GuideTip3Binding((ConstraintLayout) rootView, guideMask, guideMask3Tips,
          ivCloseTips, ivTips);
    }
    // Example: guide_mask present but iv_close_tips missing leaves id as R.id.iv_close_tips, and
    // the message ends with that name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
