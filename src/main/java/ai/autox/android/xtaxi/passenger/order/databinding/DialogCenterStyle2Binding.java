/*
 * Binds R.layout.dialog_center_style_2 to two text views, two image views and the root
 * ConstraintLayout. bind finds the four children by id in a fixed order and throws on the first
 * one missing. The root needs no lookup and is exposed twice, through getRoot and through
 * waterMarkRoot.
 */
package ai.autox.android.xtaxi.passenger.order.databinding;

import ai.autox.android.xtaxi.passenger.order.R;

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

public final class DialogCenterStyle2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final ImageView hornBtn;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  /**
   * Same object as rootView; bind assigns it by casting the root, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout waterMarkRoot;

  private DialogCenterStyle2Binding(@NonNull ConstraintLayout rootView, @NonNull TextView content,
      @NonNull ImageView hornBtn, @NonNull ImageView image, @NonNull TextView title,
      @NonNull ConstraintLayout waterMarkRoot) {
    this.rootView = rootView;
    this.content = content;
    this.hornBtn = hornBtn;
    this.image = image;
    this.title = title;
    this.waterMarkRoot = waterMarkRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCenterStyle2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCenterStyle2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given. Attaching happens only through addView
    // below, and a true flag with a null parent fails there.
    View root = inflater.inflate(R.layout.dialog_center_style_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCenterStyle2Binding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so the exception after the block names the view whose
    // lookup returned null. For example, if only title is missing, content, horn_btn and image are
    // found first and the message names title.
    missingId: {
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.horn_btn;
      ImageView hornBtn = ViewBindings.findChildViewById(rootView, id);
      if (hornBtn == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is not searched for by id, since findChildViewById looks only below rootView. The
      // cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      ConstraintLayout waterMarkRoot = (ConstraintLayout) rootView;

      return new DialogCenterStyle2Binding((ConstraintLayout) rootView, content, hornBtn, image,
          title, waterMarkRoot);
    }
    // getResourceName gives the package:type/entry form of the failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
