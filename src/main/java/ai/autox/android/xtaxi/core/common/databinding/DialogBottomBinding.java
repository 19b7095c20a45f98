/*
 * Binds the bottom-dialog layout to typed fields, so callers get its six child views and its root
 * without lookups. inflate builds the view tree detached, adds it to the parent only when asked,
 * and then hands it to bind. bind finds each required child by id in a fixed order and builds the
 * binding only when all of them are present. The root view fills both rootView and waterMarkRoot,
 * so both fields refer to one ConstraintLayout.
 */
package ai.autox.android.xtaxi.core.common.databinding;

import ai.autox.android.xtaxi.core.common.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogBottomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bottomDialogContent;

  @NonNull
  public final View bottomDialogDivider;

  @NonNull
  public final ImageView bottomDialogImage;

  @NonNull
  public final TextView bottomDialogLeftBtn;

  @NonNull
  public final TextView bottomDialogRightBtn;

  @NonNull
  public final TextView bottomDialogTitle;

  /**
   * Same object as the root returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout waterMarkRoot;

  private DialogBottomBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bottomDialogContent, @NonNull View bottomDialogDivider,
      @NonNull ImageView bottomDialogImage, @NonNull TextView bottomDialogLeftBtn,
      @NonNull TextView bottomDialogRightBtn, @NonNull TextView bottomDialogTitle,
      @NonNull ConstraintLayout waterMarkRoot) {
    this.rootView = rootView;
    this.bottomDialogContent = bottomDialogContent;
    this.bottomDialogDivider = bottomDialogDivider;
    this.bottomDialogImage = bottomDialogImage;
    this.bottomDialogLeftBtn = bottomDialogLeftBtn;
    this.bottomDialogRightBtn = bottomDialogRightBtn;
    this.bottomDialogTitle = bottomDialogTitle;
    this.waterMarkRoot = waterMarkRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the inflater create layout params for it but
    // leaves the adding to the step below, so the layout root is returned rather than the parent.
    View root = inflater.inflate(R.layout.dialog_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookup order decides which id is reported when several are missing: with content and title
      // both absent, content is named.
      id = R.id.bottom_dialog_content;
      TextView bottomDialogContent = ViewBindings.findChildViewById(rootView, id);
      if (bottomDialogContent == null) {
        break missingId;
      }

      id = R.id.bottom_dialog_divider;
      View bottomDialogDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDialogDivider == null) {
        break missingId;
      }

      id = R.id.bottom_dialog_image;
      ImageView bottomDialogImage = ViewBindings.findChildViewById(rootView, id);
      if (bottomDialogImage == null) {
        break missingId;
      }

      id = R.id.bottom_dialog_left_btn;
      TextView bottomDialogLeftBtn = ViewBindings.findChildViewById(rootView, id);
      if (bottomDialogLeftBtn == null) {
        break missingId;
      }

      id = R.id.bottom_dialog_right_btn;
      TextView bottomDialogRightBtn = ViewBindings.findChildViewById(rootView, id);
      if (bottomDialogRightBtn == null) {
        break missingId;
      }

      id = R.id.bottom_dialog_title;
      TextView bottomDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomDialogTitle == null) {
        break missingId;
      }

      // Requires the layout root to be a ConstraintLayout; this cast runs only after every child
      // has been found.
      ConstraintLayout waterMarkRoot = (ConstraintLayout) rootView;

      return new DialogBottomBinding((ConstraintLayout) rootView, bottomDialogContent,
          bottomDialogDivider, bottomDialogImage, bottomDialogLeftBtn, bottomDialogRightBtn,
          bottomDialogTitle, waterMarkRoot);
    }
    // getResourceName gives the full package:type/entry name, so the message names the exact id
    // that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
