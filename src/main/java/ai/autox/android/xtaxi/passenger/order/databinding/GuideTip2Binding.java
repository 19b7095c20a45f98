/*
 * Wraps the guide_tip_2 layout in an object with typed references to its root ConstraintLayout and
 * five required child views. Both inflate overloads end in bind, which looks each child up once by
 * ID. bind either returns an instance with every field filled or throws, so a returned binding
 * never holds a null view.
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

public final class GuideTip2Binding implements ViewBinding {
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

  private GuideTip2Binding(@NonNull ConstraintLayout rootView,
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
  public static GuideTip2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params built from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideTip2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root rather than parent, while parent, if
    // given, still shapes the root's layout params; attaching is done separately below.
    View root = inflater.inflate(R.layout.guide_tip_2, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideTip2Binding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so a break out of this labeled block leaves id holding
    // the first ID that was not found.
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

      // Throws ClassCastException if the given root is not a ConstraintLayout.
      return new GuideTip2Binding((ConstraintLayout) rootView, clGuide, guideMask, ivClose, ivTips,
          ivUnlock);
    }
    // Example: if cl_guide and guide_mask are found but iv_close is not, id still equals
    // R.id.iv_close here, and the message names that resource as package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
