/*
 * Wraps the customer_service_invites_window layout: a background image, two image controls and a
 * title text, held next to the root. The inflate overloads build the tree and pass it to bind,
 * which resolves each child by id. bind either returns a fully populated holder or throws, so
 * holders with some fields set and some missing never exist. The fields are final and assigned
 * once in the private constructor, so a binding always reflects the tree it was bound to.
 */
package ai.autox.android.xtaxi.passenger.customer.databinding;

import ai.autox.android.xtaxi.passenger.customer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CustomerServiceInvitesWindowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView bg;

  @NonNull
  public final AppCompatImageView ivCall;

  @NonNull
  public final AppCompatImageView ivCut;

  @NonNull
  public final AppCompatTextView tvTitle;

  private CustomerServiceInvitesWindowBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView bg, @NonNull AppCompatImageView ivCall,
      @NonNull AppCompatImageView ivCut, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.bg = bg;
    this.ivCall = ivCall;
    this.ivCut = ivCut;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomerServiceInvitesWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does no attachment, so the caller decides where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomerServiceInvitesWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens separately below. A null
    // parent together with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.customer_service_invites_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomerServiceInvitesWindowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Views are looked up in the order bg, iv_call, iv_cut, tv_title, and the first missing one
    // stops the search. If both iv_cut and tv_title are absent, only iv_cut is reported, because
    // id still holds that value when the break happens.
    missingId: {
      id = R.id.bg;
      AppCompatImageView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.iv_call;
      AppCompatImageView ivCall = ViewBindings.findChildViewById(rootView, id);
      if (ivCall == null) {
        break missingId;
      }

      id = R.id.iv_cut;
      AppCompatImageView ivCut = ViewBindings.findChildViewById(rootView, id);
      if (ivCut == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casting the root requires the layout root to be a ConstraintLayout; any other type throws
      // ClassCastException.
      return new CustomerServiceInvitesWindowBinding((ConstraintLayout) rootView, bg, ivCall, ivCut,
          tvTitle);
    }
    // Reached only through a break. getResourceName turns the last assigned id into its full
    // package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
