/*
 * Binds the first styled centre-dialog layout and gives typed access to its confirm button, its
 * content and title texts, and its image. inflate builds the tree detached and attaches it only
 * when asked. bind then finds the four required children by id in order and throws with the
 * resource name of the first missing id. The root serves as both rootView and waterMarkRoot.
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

public final class DialogCenterStyle1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final TextView content;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout waterMarkRoot;

  private DialogCenterStyle1Binding(@NonNull ConstraintLayout rootView,
      @NonNull TextView confirmButton, @NonNull TextView content, @NonNull ImageView image,
      @NonNull TextView title, @NonNull ConstraintLayout waterMarkRoot) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.content = content;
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
  public static DialogCenterStyle1Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is built without parent layout params and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCenterStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view the layout root even when a parent is
    // given.
    View root = inflater.inflate(R.layout.dialog_center_style_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCenterStyle1Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Order matters for errors: if confirm_button and image are both missing, confirm_button is
      // reported.
      id = R.id.confirm_button;
      TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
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

      // Needs a ConstraintLayout root; the cast runs only after all four lookups succeed.
      ConstraintLayout waterMarkRoot = (ConstraintLayout) rootView;

      return new DialogCenterStyle1Binding((ConstraintLayout) rootView, confirmButton, content,
          image, title, waterMarkRoot);
    }
    // The resource name is package-qualified, which tells apart ids of the same name from
    // different modules.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
