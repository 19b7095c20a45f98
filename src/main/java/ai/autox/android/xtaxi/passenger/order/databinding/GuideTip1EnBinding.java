/*
 * Inflates the guide_tip_1_en layout and binds it the same way GuideTip1Binding binds guide_tip_1:
 * same root type, same five ids and field types, same lookup order. The two classes share no
 * supertype beyond ViewBinding, so a value of one cannot be held in a variable of the other's
 * type. A missing child throws NullPointerException naming its id.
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

/**
 * The fields and their order match GuideTip1Binding, so both layouts must define cl_guide,
 * guide_mask, iv_close, iv_find and iv_tips for their bind calls to succeed.
 */
public final class GuideTip1EnBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clGuide;

  @NonNull
  public final GuideMaskView guideMask;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivFind;

  @NonNull
  public final AppCompatImageView ivTips;

  private GuideTip1EnBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clGuide,
      @NonNull GuideMaskView guideMask, @NonNull AppCompatImageView ivClose,
      @NonNull AppCompatImageView ivFind, @NonNull AppCompatImageView ivTips) {
    this.rootView = rootView;
    this.clGuide = clGuide;
    this.guideMask = guideMask;
    this.ivClose = ivClose;
    this.ivFind = ivFind;
    this.ivTips = ivTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideTip1EnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideTip1EnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the layout resource differs from GuideTip1Binding.inflate. Attaching is left to addView
    // below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.guide_tip_1_en, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Because the ids are shared, this bind also accepts a tree inflated from guide_tip_1 if its
   * root is a ConstraintLayout; nothing here checks which layout the tree came from.
   */
  @NonNull
  public static GuideTip1EnBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is then reported below.
    int id;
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

      id = R.id.iv_find;
      AppCompatImageView ivFind = ViewBindings.findChildViewById(rootView, id);
      if (ivFind == null) {
        break missingId;
      }

      id = R.id.iv_tips;
      AppCompatImageView ivTips = ViewBindings.findChildViewById(rootView, id);
      if (ivTips == null) {
        break missingId;
      }

      // The root cast comes last, after all five ids have resolved.
      return new GuideTip1EnBinding((ConstraintLayout) rootView, clGuide, guideMask, ivClose,
          ivFind, ivTips);
    }
    // Example: a tree lacking guide_mask fails after cl_guide is found, with id holding
    // R.id.guide_mask and the message naming package:id/guide_mask.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
