/*
 * Binds R.layout.dialog_scan_select under a ConstraintLayout root: two dividers, a ViewStub, two
 * image views, two nested ConstraintLayouts and three text views. Either inflate overload builds
 * the tree and calls bind. bind finds all ten children in field order and throws a
 * NullPointerException naming the first id it cannot find. The binding holds only final
 * references, with the root reachable through getRoot.
 */
package ai.autox.android.xtaxi.passenger.order.databinding;

import ai.autox.android.xtaxi.passenger.order.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogScanSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  /**
   * Holds the ViewStub itself. Inflating the stub replaces it in the hierarchy, so this field does
   * not refer to the inflated content.
   */
  @NonNull
  public final ViewStub guideMask3;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ConstraintLayout scanDetail;

  @NonNull
  public final ImageView scanImg;

  /**
   * A child found by id, distinct from rootView even though both are ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout scanSelectRoot;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvScan;

  @NonNull
  public final TextView tvSelect;

  private DialogScanSelectBinding(@NonNull ConstraintLayout rootView, @NonNull View divider1,
      @NonNull View divider2, @NonNull ViewStub guideMask3, @NonNull ImageView ivClose,
      @NonNull ConstraintLayout scanDetail, @NonNull ImageView scanImg,
      @NonNull ConstraintLayout scanSelectRoot, @NonNull TextView tvPhone, @NonNull TextView tvScan,
      @NonNull TextView tvSelect) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.guideMask3 = guideMask3;
    this.ivClose = ivClose;
    this.scanDetail = scanDetail;
    this.scanImg = scanImg;
    this.scanSelectRoot = scanSelectRoot;
    this.tvPhone = tvPhone;
    this.tvScan = tvScan;
    this.tvSelect = tvSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScanSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScanSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params; attaching is done by addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_scan_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScanSelectBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves the failing id in it. For example, with only
    // tv_phone missing, seven lookups succeed and the message names tv_phone.
    missingId: {
      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      // Typed as ViewStub, so bind must find the stub itself under this id; a view of another
      // class there fails with ClassCastException.
      id = R.id.guide_mask_3;
      ViewStub guideMask3 = ViewBindings.findChildViewById(rootView, id);
      if (guideMask3 == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.scan_detail;
      ConstraintLayout scanDetail = ViewBindings.findChildViewById(rootView, id);
      if (scanDetail == null) {
        break missingId;
      }

      id = R.id.scan_img;
      ImageView scanImg = ViewBindings.findChildViewById(rootView, id);
      if (scanImg == null) {
        break missingId;
      }

      // findChildViewById skips rootView itself, so this succeeds only when a descendant carries
      // scan_select_root; an id on the root does not count.
      id = R.id.scan_select_root;
      ConstraintLayout scanSelectRoot = ViewBindings.findChildViewById(rootView, id);
      if (scanSelectRoot == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tv_scan;
      TextView tvScan = ViewBindings.findChildViewById(rootView, id);
      if (tvScan == null) {
        break missingId;
      }

      id = R.id.tv_select;
      TextView tvSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvSelect == null) {
        break missingId;
      }

      // The root is cast last; a root that is not a ConstraintLayout throws ClassCastException
      // after all ten children were found.
      return new DialogScanSelectBinding((ConstraintLayout) rootView, divider1, divider2,
          guideMask3, ivClose, scanDetail, scanImg, scanSelectRoot, tvPhone, tvScan, tvSelect);
    }
    // Reached only through a break; the message gives the package:type/entry name of the missing
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
