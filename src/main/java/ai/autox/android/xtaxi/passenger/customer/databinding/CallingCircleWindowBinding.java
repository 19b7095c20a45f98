/*
 * Wraps the calling_circle_window layout and exposes its status icon and status text as fields.
 * Both inflate overloads build the view tree and then hand it to bind. Code that already has a
 * tree calls bind directly. Every path therefore ends in bind, so a missing child view fails the
 * same way whichever entry point is used.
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

public final class CallingCircleWindowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView callStatus;

  @NonNull
  public final AppCompatTextView callStatusText;

  private CallingCircleWindowBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView callStatus, @NonNull AppCompatTextView callStatusText) {
    this.rootView = rootView;
    this.callStatus = callStatus;
    this.callStatusText = callStatusText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallingCircleWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does no attachment, so the caller must place the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallingCircleWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed here only so the root gets layout params suited to it. Attaching is
    // left to the next step, and calling with attachToParent true and a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.calling_circle_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallingCircleWindowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup sets id before it searches, so after a break id still names the view that was
    // not found. For example, if call_status is present but call_status_text is absent, the thrown
    // message ends in id/call_status_text.
    missingId: {
      id = R.id.call_status;
      AppCompatImageView callStatus = ViewBindings.findChildViewById(rootView, id);
      if (callStatus == null) {
        break missingId;
      }

      id = R.id.call_status_text;
      AppCompatTextView callStatusText = ViewBindings.findChildViewById(rootView, id);
      if (callStatusText == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new CallingCircleWindowBinding((ConstraintLayout) rootView, callStatus,
          callStatusText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
