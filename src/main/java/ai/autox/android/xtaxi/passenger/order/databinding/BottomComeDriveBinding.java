/*
 * Wraps the bottom_come_drive layout, a ConstraintLayout tree of text, image, divider and
 * constraint-helper views. inflate creates the tree and passes its root to bind. bind finds
 * fifteen required descendants by ID in alphabetical order, and only then casts the root and calls
 * the private constructor, so every field is non-null on any instance. A missing ID ends bind with
 * a NullPointerException naming that ID, and a root that is not a ConstraintLayout fails at the
 * final cast.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BottomComeDriveBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts it to ConstraintLayout only after all lookups succeed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView comeDriveBottomPart1;

  /**
   * Typed as plain View, so a view of any class with this ID satisfies the lookup; driveBg and
   * driveFindCarDivider are typed the same way.
   */
  @NonNull
  public final View divider;

  /**
   * The Barriers, the Group and the Guideline are ConstraintLayout helpers, but they carry IDs in
   * the tree, so bind requires them just as it requires visible widgets. Removing one from the
   * layout makes bind throw.
   */
  @NonNull
  public final Barrier driveBarrier;

  @NonNull
  public final View driveBg;

  /**
   * A ConstraintLayout Group applies its own visibility to the views it references at layout time.
   */
  @NonNull
  public final Group driveBtnGroup;

  @NonNull
  public final TextView driveCancelOrder;

  @NonNull
  public final TextView driveCancelOrderLong;

  @NonNull
  public final ImageView driveCarImage;

  @NonNull
  public final TextView driveCarName;

  @NonNull
  public final TextView driveFindCar;

  @NonNull
  public final View driveFindCarDivider;

  @NonNull
  public final TextView driveUnlockCar;

  @NonNull
  public final TextView sheetTitle;

  @NonNull
  public final Guideline titleGuideline;

  @NonNull
  public final Barrier unlockBarrier;

  /**
   * Private; bind is its only caller and invokes it only after every lookup has returned non-null.
   */
  private BottomComeDriveBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView comeDriveBottomPart1, @NonNull View divider, @NonNull Barrier driveBarrier,
      @NonNull View driveBg, @NonNull Group driveBtnGroup, @NonNull TextView driveCancelOrder,
      @NonNull TextView driveCancelOrderLong, @NonNull ImageView driveCarImage,
      @NonNull TextView driveCarName, @NonNull TextView driveFindCar,
      @NonNull View driveFindCarDivider, @NonNull TextView driveUnlockCar,
      @NonNull TextView sheetTitle, @NonNull Guideline titleGuideline,
      @NonNull Barrier unlockBarrier) {
    this.rootView = rootView;
    this.comeDriveBottomPart1 = comeDriveBottomPart1;
    this.divider = divider;
    this.driveBarrier = driveBarrier;
    this.driveBg = driveBg;
    this.driveBtnGroup = driveBtnGroup;
    this.driveCancelOrder = driveCancelOrder;
    this.driveCancelOrderLong = driveCancelOrderLong;
    this.driveCarImage = driveCarImage;
    this.driveCarName = driveCarName;
    this.driveFindCar = driveFindCar;
    this.driveFindCarDivider = driveFindCarDivider;
    this.driveUnlockCar = driveUnlockCar;
    this.sheetTitle = sheetTitle;
    this.titleGuideline = titleGuideline;
    this.unlockBarrier = unlockBarrier;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomComeDriveBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, which gives a detached root without parent-based LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomComeDriveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so the inflater never attaches the root; a supplied parent only shapes
    // the root's LayoutParams.
    View root = inflater.inflate(R.layout.bottom_come_drive, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true; parent must then be non-null or this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomComeDriveBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so when a lookup fails it still holds that view's ID for the
    // error message.
    int id;
    // Any break leaves this block before the return and falls to the throw below. For example,
    // with drive_car_name absent, the lookups from comeDriveBottomPart1 through driveCarImage
    // succeed, id becomes R.id.drive_car_name, the check fails, and the exception names
    // drive_car_name.
    missingId: {
      id = R.id.come_drive_bottom_part_1;
      // Searches the descendants of rootView. The generic result is cast to TextView on
      // assignment, so a different view class under this ID throws ClassCastException.
      TextView comeDriveBottomPart1 = ViewBindings.findChildViewById(rootView, id);
      if (comeDriveBottomPart1 == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.drive_barrier;
      Barrier driveBarrier = ViewBindings.findChildViewById(rootView, id);
      if (driveBarrier == null) {
        break missingId;
      }

      id = R.id.drive_bg;
      View driveBg = ViewBindings.findChildViewById(rootView, id);
      if (driveBg == null) {
        break missingId;
      }

      id = R.id.drive_btn_group;
      Group driveBtnGroup = ViewBindings.findChildViewById(rootView, id);
      if (driveBtnGroup == null) {
        break missingId;
      }

      id = R.id.drive_cancel_order;
      TextView driveCancelOrder = ViewBindings.findChildViewById(rootView, id);
      if (driveCancelOrder == null) {
        break missingId;
      }

      id = R.id.drive_cancel_order_long;
      TextView driveCancelOrderLong = ViewBindings.findChildViewById(rootView, id);
      if (driveCancelOrderLong == null) {
        break missingId;
      }

      id = R.id.drive_car_image;
      ImageView driveCarImage = ViewBindings.findChildViewById(rootView, id);
      if (driveCarImage == null) {
        break missingId;
      }

      id = R.id.drive_car_name;
      TextView driveCarName = ViewBindings.findChildViewById(rootView, id);
      if (driveCarName == null) {
        break missingId;
      }

      id = R.id.drive_find_car;
      TextView driveFindCar = ViewBindings.findChildViewById(rootView, id);
      if (driveFindCar == null) {
        break missingId;
      }

      id = R.id.drive_find_car_divider;
      View driveFindCarDivider = ViewBindings.findChildViewById(rootView, id);
      if (driveFindCarDivider == null) {
        break missingId;
      }

      id = R.id.drive_unlock_car;
      TextView driveUnlockCar = ViewBindings.findChildViewById(rootView, id);
      if (driveUnlockCar == null) {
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

      id = R.id.unlock_barrier;
      Barrier unlockBarrier = ViewBindings.findChildViewById(rootView, id);
      if (unlockBarrier == null) {
        break missingId;
      }

      // The root is cast here, after all lookups, so a non-ConstraintLayout root fails only once
      // every ID has been found.
      return new BottomComeDriveBinding((ConstraintLayout) rootView, comeDriveBottomPart1, divider,
          driveBarrier, driveBg, driveBtnGroup, driveCancelOrder, driveCancelOrderLong,
          driveCarImage, driveCarName, driveFindCar, driveFindCarDivider, driveUnlockCar, sheetTitle,
          titleGuideline, unlockBarrier);
    }
    // Converts the numeric ID to its package:id/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
