/*
 * Gives typed access to the views of dialog_loading_center: inflate creates the layout and passes
 * it to bind, which finds the required text view and wraps it together with the root view.
 */
package ai.autox.android.xtaxi.core.common.databinding;

import ai.autox.android.xtaxi.core.common.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds R.layout.dialog_loading_center: a progress spinner over the text contentTv.
 */
public final class DialogLoadingCenterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contentTv;

  private DialogLoadingCenterBinding(@NonNull LinearLayout rootView, @NonNull TextView contentTv) {
    this.rootView = rootView;
    this.contentTv = contentTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached; when attachToParent is true the root is added just
    // below, so parent must then be non-null or addView fails.
    View root = inflater.inflate(R.layout.dialog_loading_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingCenterBinding bind(@NonNull View rootView) {
    int id = R.id.content_tv;
    TextView contentTv = ViewBindings.findChildViewById(rootView, id);
    // A layout without content_tv fails at once with the missing resource's name, instead of
    // producing a binding with a null field.
    if (contentTv == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The layout's root is taken to be a LinearLayout; a root of any other type throws
    // ClassCastException here.
    return new DialogLoadingCenterBinding((LinearLayout) rootView, contentTv);
  }
}
