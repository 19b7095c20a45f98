/*
 * Wraps the guide_tip_2_en layout, holding typed references to its root ConstraintLayout and the
 * same five required children as the guide_tip_2 binding. The two inflate overloads both pass the
 * inflated root to bind. bind resolves each child by ID in a fixed order and either builds a fully
 * populated instance or throws on the first view it cannot find.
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

public final class GuideTip2EnBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clGuide;

  @NonNull
  public final GuideMaskView guideMask;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivTips;

  @NonNull
  public final AppCompatImageView ivUnlock;

  private GuideTip2EnBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clGuide, @NonNull GuideMaskView guideMask,
      @NonNull AppCompatImageView ivClose, @NonNull AppCompatImageView ivTips,
      @NonNull AppCompatImageView ivUnlock) {
    this.rootView = rootView;
    this.clGuide = clGuide;
    this.guideMask = guideMask;
    this.ivClose = ivClose;
    this.ivTips = ivTips;
    this.ivUnlock = ivUnlock;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideTip2EnBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and no container supplies layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideTip2EnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate with attachToRoot false returns the layout root instead of parent, yet parent can
    // still supply layout params; attaching is left to the next step.
    View root = inflater.inflate(R.layout.guide_tip_2_en, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideTip2EnBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so leaving this labeled block early keeps the ID whose view was
    // missing.
    missingId: {
      id = R.id.cl_guide;
      ConstraintLayout clGuide = ViewBindings.findChildViewById(rootView, id);
      if (clGuide == null) {
        break missingId;
      }

      id = R.id.guide_mask;
      GuideMaskView guideMask = ViewBindings.findChildViewById(rootView, id);
      if (guideMask == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_tips;
      AppCompatImageView ivTips = ViewBindings.findChildViewById(rootView, id);
      if (ivTips == null) {
        break missingId;
      }

      id = R.id.iv_unlock;
      AppCompatImageView ivUnlock = ViewBindings.findChildViewById(rootView, id);
      if (ivUnlock == null) {
        break missingId;
      }

      // The root is cast directly, so a root that is not a ConstraintLayout causes a
      // ClassCastException.
      return new GuideTip2EnBinding((ConstraintLayout) rootView, clGuide, guideMask, ivClose, ivTips,
          ivUnlock);
    }
    // Example: with cl_guide, guide_mask, iv_close and iv_tips present but iv_unlock absent, id is
    // R.id.iv_unlock here, and getResourceName turns it into the package:type/entry text of the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
