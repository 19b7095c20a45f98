/*
 * Binds the fragment_come layout to eleven typed public view fields plus a private root. inflate
 * creates the view tree and passes its root to bind, which looks up each required child by id.
 * bind throws when any of them is missing, so an instance exists only when every field refers to a
 * real view. comeRoot and the value getRoot returns are the same object.
 */
package ai.autox.android.xtaxi.passenger.order.databinding;

import ai.autox.android.xtaxi.passenger.order.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Built only by bind through the private constructor. All fields are final, so a binding always
 * refers to one view tree.
 */
public final class FragmentComeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the container view itself, not any fragment it may host. The view must exist for bind to
   * succeed.
   */
  @NonNull
  public final FragmentContainerView bottomSheet;

  /**
   * The same object as rootView, exposed publicly. It is obtained by a cast in bind, not by an id
   * lookup.
   */
  @NonNull
  public final ConstraintLayout comeRoot;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final AppCompatImageView customerService;

  @NonNull
  public final ImageView driveTipClose;

  @NonNull
  public final LinearLayout floatGroup;

  @NonNull
  public final LinearLayoutCompat llTripTip;

  @NonNull
  public final AppCompatImageView myLocation;

  @NonNull
  public final AppCompatImageView openDrawer;

  @NonNull
  public final AppCompatTextView tvModifyLoading;

  @NonNull
  public final AppCompatTextView tvTripTip;

  /**
   * Arguments follow field order. bind passes them only after every lookup has returned non-null.
   */
  private FragmentComeBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView bottomSheet, @NonNull ConstraintLayout comeRoot,
      @NonNull FrameLayout container, @NonNull AppCompatImageView customerService,
      @NonNull ImageView driveTipClose, @NonNull LinearLayout floatGroup,
      @NonNull LinearLayoutCompat llTripTip, @NonNull AppCompatImageView myLocation,
      @NonNull AppCompatImageView openDrawer, @NonNull AppCompatTextView tvModifyLoading,
      @NonNull AppCompatTextView tvTripTip) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.comeRoot = comeRoot;
    this.container = container;
    this.customerService = customerService;
    this.driveTipClose = driveTipClose;
    this.floatGroup = floatGroup;
    this.llTripTip = llTripTip;
    this.myLocation = myLocation;
    this.openDrawer = openDrawer;
    this.tvModifyLoading = tvModifyLoading;
    this.tvTripTip = tvTripTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentComeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment. The caller decides where getRoot() goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentComeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, and attachment happens below. With
    // attachToParent true, a null parent causes NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_come, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentComeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so the value left after a break identifies the first
    // absent view. For example, if bottom_sheet is found but container is not, id is
    // R.id.container and the remaining lookups are skipped.
    missingId: {
      id = R.id.bottom_sheet;
      FragmentContainerView bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      // The root is cast after bottom_sheet is found, so a missing bottom_sheet is reported even
      // when the root also has the wrong type.
      ConstraintLayout comeRoot = (ConstraintLayout) rootView;

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.customer_service;
      AppCompatImageView customerService = ViewBindings.findChildViewById(rootView, id);
      if (customerService == null) {
        break missingId;
      }

      id = R.id.drive_tip_close;
      ImageView driveTipClose = ViewBindings.findChildViewById(rootView, id);
      if (driveTipClose == null) {
        break missingId;
      }

      id = R.id.float_group;
      LinearLayout floatGroup = ViewBindings.findChildViewById(rootView, id);
      if (floatGroup == null) {
        break missingId;
      }

      id = R.id.ll_trip_tip;
      LinearLayoutCompat llTripTip = ViewBindings.findChildViewById(rootView, id);
      if (llTripTip == null) {
        break missingId;
      }

      id = R.id.my_location;
      AppCompatImageView myLocation = ViewBindings.findChildViewById(rootView, id);
      if (myLocation == null) {
        break missingId;
      }

      id = R.id.open_drawer;
      AppCompatImageView openDrawer = ViewBindings.findChildViewById(rootView, id);
      if (openDrawer == null) {
        break missingId;
      }

      id = R.id.tv_modifyLoading;
      AppCompatTextView tvModifyLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvModifyLoading == null) {
        break missingId;
      }

      id = R.id.tv_trip_tip;
      AppCompatTextView tvTripTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTripTip == null) {
        break missingId;
      }

      // rootView is cast again for the private field and is the same object as comeRoot.
      return new FragmentComeBinding((ConstraintLayout) rootView, bottomSheet, comeRoot, container,
          customerService, driveTipClose, floatGroup, llTripTip, myLocation, openDrawer,
          tvModifyLoading, tvTripTip);
    }
    // Runs only when a break left the block. The resource name gives a readable id in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
