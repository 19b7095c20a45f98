/*
 * Wraps the guide_tip_4 layout with typed references to a GuideMaskView and three image views
 * under a ConstraintLayout root. Both inflate overloads pass the inflated root into bind, which
 * looks up the four child views in a fixed order and throws on the first that is absent.
 * guideMask4Tips is not a child but the root itself, so it and getRoot return the same object.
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

public final class GuideTip4Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GuideMaskView guideMask;

  @NonNull
  public final ConstraintLayout guideMask4Tips;

  @NonNull
  public final AppCompatImageView ivCloseTips;

  @NonNull
  public final AppCompatImageView ivFinger;

  @NonNull
  public final AppCompatImageView ivTips;

  private GuideTip4Binding(@NonNull ConstraintLayout rootView, @NonNull GuideMaskView guideMask,
      @NonNull ConstraintLayout guideMask4Tips, @NonNull AppCompatImageView ivCloseTips,
      @NonNull AppCompatImageView ivFinger, @NonNull AppCompatImageView ivTips) {
    this.rootView = rootView;
    this.guideMask = guideMask;
    this.guideMask4Tips = guideMask4Tips;
    this.ivCloseTips = ivCloseTips;
    this.ivFinger = ivFinger;
    this.ivTips = ivTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideTip4Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideTip4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns the layout root instead of parent, while parent
    // still shapes the layout params; any attaching happens in the next step.
    View root = inflater.inflate(R.layout.guide_tip_4, parent, false);
    // A true attachToParent requires a non-null parent, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideTip4Binding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup, so when a break leaves this block it holds the ID that
    // was not found.
    missingId: {
      id = R.id.guide_mask;
      GuideMaskView guideMask = ViewBindings.findChildViewById(rootView, id);
      if (guideMask == null) {
        break missingId;
      }

      // Only a cast of the root, so this step sets no id and cannot reach the error path.
      ConstraintLayout guideMask4Tips = (ConstraintLayout) rootView;

      id = R.id.iv_close_tips;
      AppCompatImageView ivCloseTips = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseTips == null) {
        break missingId;
      }

      id = R.id.iv_finger;
      AppCompatImageView ivFinger = ViewBindings.findChildViewById(rootView, id);
      if (ivFinger == null) {
        break missingId;
      }

      id = R.id.iv_tips;
      AppCompatImageView ivTips = ViewBindings.findChildViewById(rootView, id);
      if (ivTips == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new GuideTip4Binding((ConstraintLayout) rootView, guideMask, guideMask4Tips,
          ivCloseTips, ivFinger, ivTips);
    }
    // Example: guide_mask and iv_close_tips found but iv_finger missing stops the block with id
    // equal to R.id.iv_finger, so the message reports that resource as package:type/entry and
    // iv_tips is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
