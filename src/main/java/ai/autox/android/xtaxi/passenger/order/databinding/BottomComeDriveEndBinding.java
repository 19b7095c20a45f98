/*
 * Wraps the bottom_come_drive_end layout, whose ConstraintLayout root holds text views, a car
 * image, a DragExpandView, and several barriers and groups. The inflate overloads build the tree
 * and defer to bind. bind resolves sixteen required descendants by ID, in alphabetical order of
 * their IDs, and then constructs the binding, so each public field holds a non-null view
 * reference. bind reports the first absent ID with a NullPointerException, and a root that is not
 * a ConstraintLayout fails at the final cast.
 */
package ai.autox.android.xtaxi.passenger.order.databinding;

import ai.autox.android.xtaxi.passenger.order.R;
import ai.autox.android.xtaxi.passenger.order.ui.view.DragExpandView;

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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BottomComeDriveEndBinding implements ViewBinding {
  /**
   * Returned by getRoot; the cast to ConstraintLayout waits until every lookup has succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * barrier and topBarrier are ConstraintLayout Barrier helpers; they still need their IDs in the
   * tree or bind throws.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final TextView cancelPullover;

  @NonNull
  public final TextView comeDriveBottomPart1;

  @NonNull
  public final TextView continueRide;

  /**
   * Plain View type, so any view class with this ID is accepted.
   */
  @NonNull
  public final View divider;

  /**
   * A view class from this app's ui.view package, found by ID like the rest. Its layout entry must
   * be that class, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final DragExpandView dragExpandView;

  @NonNull
  public final ImageView driveCarImage;

  @NonNull
  public final TextView driveCarName;

  @NonNull
  public final TextView endRide;

  @NonNull
  public final TextView expandContent;

  @NonNull
  public final TextView expandTitle;

  @NonNull
  public final TextView pullOverBtn;

  /**
   * selectGroup and sheetTitleGroup are ConstraintLayout Groups, which apply their own visibility
   * to the views they reference.
   */
  @NonNull
  public final Group selectGroup;

  @NonNull
  public final TextView sheetTitle;

  @NonNull
  public final Group sheetTitleGroup;

  @NonNull
  public final Barrier topBarrier;

  /**
   * Private; only bind constructs a binding, and only after all sixteen lookups have returned
   * non-null views.
   */
  private BottomComeDriveEndBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull TextView cancelPullover, @NonNull TextView comeDriveBottomPart1,
      @NonNull TextView continueRide, @NonNull View divider,
      @NonNull DragExpandView dragExpandView, @NonNull ImageView driveCarImage,
      @NonNull TextView driveCarName, @NonNull TextView endRide, @NonNull TextView expandContent,
      @NonNull TextView expandTitle, @NonNull TextView pullOverBtn, @NonNull Group selectGroup,
      @NonNull TextView sheetTitle, @NonNull Group sheetTitleGroup, @NonNull Barrier topBarrier) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.cancelPullover = cancelPullover;
    this.comeDriveBottomPart1 = comeDriveBottomPart1;
    this.continueRide = continueRide;
    this.divider = divider;
    this.dragExpandView = dragExpandView;
    this.driveCarImage = driveCarImage;
    this.driveCarName = driveCarName;
    this.endRide = endRide;
    this.expandContent = expandContent;
    this.expandTitle = expandTitle;
    this.pullOverBtn = pullOverBtn;
    this.selectGroup = selectGroup;
    this.sheetTitle = sheetTitle;
    this.sheetTitleGroup = sheetTitleGroup;
    this.topBarrier = topBarrier;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomComeDriveEndBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is returned detached and without parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomComeDriveEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never lets the inflater attach the root; a supplied parent only sets the root's
    // LayoutParams, and attaching is left to the addView below.
    View root = inflater.inflate(R.layout.bottom_come_drive_end, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, which requires a non-null parent or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomComeDriveEndBinding bind(@NonNull View rootView) {
    // Set before each lookup, so on failure it still names the view that was not found.
    int id;
    // A null lookup breaks out of this labeled block, bypassing the return and reaching the throw.
    // For example, if only pull_over_btn is absent, the first eleven lookups pass, id is
    // R.id.pull_over_btn when the check fails, and the exception names pull_over_btn.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.cancel_pullover;
      TextView cancelPullover = ViewBindings.findChildViewById(rootView, id);
      if (cancelPullover == null) {
        break missingId;
      }

      id = R.id.come_drive_bottom_part_1;
      TextView comeDriveBottomPart1 = ViewBindings.findChildViewById(rootView, id);
      if (comeDriveBottomPart1 == null) {
        break missingId;
      }

      id = R.id.continue_ride;
      TextView continueRide = ViewBindings.findChildViewById(rootView, id);
      if (continueRide == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.drag_expand_view;
      // The found view is cast to DragExpandView on assignment, so a different class under
      // drag_expand_view throws ClassCastException here rather than yielding null.
      DragExpandView dragExpandView = ViewBindings.findChildViewById(rootView, id);
      if (dragExpandView == null) {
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

      id = R.id.end_ride;
      TextView endRide = ViewBindings.findChildViewById(rootView, id);
      if (endRide == null) {
        break missingId;
      }

      id = R.id.expand_content;
      TextView expandContent = ViewBindings.findChildViewById(rootView, id);
      if (expandContent == null) {
        break missingId;
      }

      id = R.id.expand_title;
      TextView expandTitle = ViewBindings.findChildViewById(rootView, id);
      if (expandTitle == null) {
        break missingId;
      }

      id = R.id.pull_over_btn;
      TextView pullOverBtn = ViewBindings.findChildViewById(rootView, id);
      if (pullOverBtn == null) {
        break missingId;
      }

      id = R.id.select_group;
      Group selectGroup = ViewBindings.findChildViewById(rootView, id);
      if (selectGroup == null) {
        break missingId;
      }

      id = R.id.sheet_title;
      TextView sheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (sheetTitle == null) {
        break missingId;
      }

      id = R.id.sheet_title_group;
      Group sheetTitleGroup = ViewBindings.findChildViewById(rootView, id);
      if (sheetTitleGroup == null) {
        break missingId;
      }

      id = R.id.top_barrier;
      Barrier topBarrier = ViewBindings.findChildViewById(rootView, id);
      if (topBarrier == null) {
        break missingId;
      }

      // Only this final step casts the root, so a non-ConstraintLayout root is reported after all
      // IDs resolve.
      return new BottomComeDriveEndBinding((ConstraintLayout) rootView, barrier, cancelPullover,
          comeDriveBottomPart1, continueRide, divider, dragExpandView, driveCarImage, driveCarName,
          endRide, expandContent, expandTitle, pullOverBtn, selectGroup, sheetTitle,
          sheetTitleGroup, topBarrier);
    }
    // getResourceName expands the numeric ID into its full package:id/entry name for the error
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
