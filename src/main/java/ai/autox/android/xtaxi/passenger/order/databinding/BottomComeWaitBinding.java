/*
 * Binds the layout R.layout.bottom_come_wait to typed references: two text views, a divider, a
 * guideline, two RelativeLayout containers and five image views under a ConstraintLayout root.
 * Either inflate overload builds the view tree and hands it to bind. bind looks up each required
 * child by id and stops at the first one that is absent, so a caller gets either a binding with
 * all eleven child fields set or an exception. The binding keeps no state beyond these final
 * references.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BottomComeWaitBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, while the eleven children are public final fields.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelWaiting;

  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout rlWaitCar;

  @NonNull
  public final TextView sheetTitle;

  @NonNull
  public final Guideline titleGuideline;

  @NonNull
  public final ImageView waitAnimationCar;

  @NonNull
  public final RelativeLayout waitAnimationContent;

  @NonNull
  public final ImageView waitCarWheelsLeft;

  @NonNull
  public final ImageView waitCarWheelsLeft1;

  @NonNull
  public final ImageView waitCarWheelsRight;

  @NonNull
  public final ImageView waitCarWheelsRight1;

  /**
   * Private, so instances come only from bind, after every child lookup has succeeded.
   */
  private BottomComeWaitBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cancelWaiting,
      @NonNull View divider, @NonNull RelativeLayout rlWaitCar, @NonNull TextView sheetTitle,
      @NonNull Guideline titleGuideline, @NonNull ImageView waitAnimationCar,
      @NonNull RelativeLayout waitAnimationContent, @NonNull ImageView waitCarWheelsLeft,
      @NonNull ImageView waitCarWheelsLeft1, @NonNull ImageView waitCarWheelsRight,
      @NonNull ImageView waitCarWheelsRight1) {
    this.rootView = rootView;
    this.cancelWaiting = cancelWaiting;
    this.divider = divider;
    this.rlWaitCar = rlWaitCar;
    this.sheetTitle = sheetTitle;
    this.titleGuideline = titleGuideline;
    this.waitAnimationCar = waitAnimationCar;
    this.waitAnimationContent = waitAnimationContent;
    this.waitCarWheelsLeft = waitCarWheelsLeft;
    this.waitCarWheelsLeft1 = waitCarWheelsLeft1;
    this.waitCarWheelsRight = waitCarWheelsRight;
    this.waitCarWheelsRight1 = waitCarWheelsRight1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomComeWaitBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the root gets no layout params from a container and the caller
    // must add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomComeWaitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params. Attaching is done
    // separately with addView, which throws a NullPointerException when attachToParent is true and
    // parent is null.
    View root = inflater.inflate(R.layout.bottom_come_wait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomComeWaitBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so it still holds the failing id after a break.
    int id;
    // Each lookup stores its id, then breaks on a null result, so when several views are missing
    // only the first in this order is reported. For example, if only wait_car_wheels_left1 is
    // absent, the eight lookups before it succeed and the block exits with id equal to
    // R.id.wait_car_wheels_left1.
    missingId: {
      id = R.id.cancel_waiting;
      // findChildViewById searches below rootView, not rootView itself. The result is cast to
      // TextView on assignment, so a view of another class under this id fails with
      // ClassCastException rather than a missing-id error.
      TextView cancelWaiting = ViewBindings.findChildViewById(rootView, id);
      if (cancelWaiting == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.rl_wait_car;
      RelativeLayout rlWaitCar = ViewBindings.findChildViewById(rootView, id);
      if (rlWaitCar == null) {
        break missingId;
      }

      id = R.id.sheet_title;
      TextView sheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (sheetTitle == null) {
        break missingId;
      }

      id = R.id.title_guideline;
      Guideline titleGuideline = ViewBindings.findChildViewById(rootView, id);
      if (titleGuideline == null) {
        break missingId;
      }

      id = R.id.wait_animation_car;
      ImageView waitAnimationCar = ViewBindings.findChildViewById(rootView, id);
      if (waitAnimationCar == null) {
        break missingId;
      }

      id = R.id.wait_animation_content;
      RelativeLayout waitAnimationContent = ViewBindings.findChildViewById(rootView, id);
      if (waitAnimationContent == null) {
        break missingId;
      }

      id = R.id.wait_car_wheels_left;
      ImageView waitCarWheelsLeft = ViewBindings.findChildViewById(rootView, id);
      if (waitCarWheelsLeft == null) {
        break missingId;
      }

      id = R.id.wait_car_wheels_left1;
      ImageView waitCarWheelsLeft1 = ViewBindings.findChildViewById(rootView, id);
      if (waitCarWheelsLeft1 == null) {
        break missingId;
      }

      id = R.id.wait_car_wheels_right;
      ImageView waitCarWheelsRight = ViewBindings.findChildViewById(rootView, id);
      if (waitCarWheelsRight == null) {
        break missingId;
      }

      id = R.id.wait_car_wheels_right1;
      ImageView waitCarWheelsRight1 = ViewBindings.findChildViewById(rootView, id);
      if (waitCarWheelsRight1 == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a ConstraintLayout throws
      // ClassCastException here after all children were found.
      return new BottomComeWaitBinding((ConstraintLayout) rootView, cancelWaiting, divider,
          rlWaitCar, sheetTitle, titleGuideline, waitAnimationCar, waitAnimationContent,
          waitCarWheelsLeft, waitCarWheelsLeft1, waitCarWheelsRight, waitCarWheelsRight1);
    }
    // Reached only through a break; getResourceName turns the stored id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
