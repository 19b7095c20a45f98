/*
 * Binds the empty_layout layout, whose root is a RelativeLayout, to three fields: two text views
 * and an image view. Both inflate overloads pass the new root to bind. bind looks up each child by
 * id in order and then builds the binding. A missing child stops binding with a
 * NullPointerException that carries the resource name of that id.
 */
package ai.autox.android.xtaxi.passenger.order.databinding;

import ai.autox.android.xtaxi.passenger.order.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EmptyLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView emptyContent;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final TextView emptySubContent;

  private EmptyLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView emptyContent,
      @NonNull ImageView emptyImage, @NonNull TextView emptySubContent) {
    this.rootView = rootView;
    this.emptyContent = emptyContent;
    this.emptyImage = emptyImage;
    this.emptySubContent = emptySubContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; if attachToParent is true, parent must be non-null,
    // or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.empty_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The lookup order decides which id is reported; for example, if empty_image and
      // empty_sub_content are both missing, only empty_image is named, because the check stops
      // there.
      id = R.id.empty_content;
      TextView emptyContent = ViewBindings.findChildViewById(rootView, id);
      if (emptyContent == null) {
        break missingId;
      }

      id = R.id.empty_image;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.empty_sub_content;
      TextView emptySubContent = ViewBindings.findChildViewById(rootView, id);
      if (emptySubContent == null) {
        break missingId;
      }

      // Unlike the ConstraintLayout bindings in this package, the root is cast to RelativeLayout,
      // so a root of another type throws ClassCastException here even after all three children are
      // found.
      return new EmptyLayoutBinding((RelativeLayout) rootView, emptyContent, emptyImage,
          emptySubContent);
    }
    // The resource name, such as <package>:id/empty_image, makes the failure readable rather than
    // showing a bare int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
