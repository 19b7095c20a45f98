/*
 * Exposes the two TextViews of the layout_bottom_go_pay layout, cancel and goPayZfb, under a
 * ConstraintLayout root. The inflate overloads create the tree and delegate to bind. bind looks up
 * both ids in order and either returns the holder or throws, naming the id it could not find.
 */
package ai.autox.android.xtaxi.passenger.order.databinding;

import ai.autox.android.xtaxi.passenger.order.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutBottomGoPayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView goPayZfb;

  private LayoutBottomGoPayBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cancel,
      @NonNull TextView goPayZfb) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.goPayZfb = goPayZfb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomGoPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomGoPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only as a source of layout parameters and attaching happens by hand, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_bottom_go_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomGoPayBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it still holds the missing id; if cancel is
    // absent, the go_pay_zfb lookup never runs.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.go_pay_zfb;
      TextView goPayZfb = ViewBindings.findChildViewById(rootView, id);
      if (goPayZfb == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after both children are found, so a root of another
      // type throws ClassCastException rather than the missing-view error.
      return new LayoutBottomGoPayBinding((ConstraintLayout) rootView, cancel, goPayZfb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
