/*
 * Gives typed, final references to the views of the fragment_call_xtaxi layout, so callers need
 * not look each one up by id. A caller gets an instance either from inflate, which inflates the
 * layout and passes its root to bind, or from bind on a root that is already inflated. bind
 * fetches the required views by id in a fixed sequence. It then either builds the binding from all
 * of them or throws, naming the first id it could not find. The root is the only view that is not
 * looked up, and rootView and callRoot both hold it.
 */
package ai.autox.android.xtaxi.passenger.order.databinding;

import ai.autox.android.xtaxi.passenger.order.R;
import ai.autox.android.xtaxi.passenger.ui.view.XTaxiLoadingButton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The constructor is private, so instances come only from bind. Every field is set once there and
 * never reassigned, which keeps a binding tied to the single view tree it was bound to.
 */
public final class FragmentCallXtaxiBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot as a ConstraintLayout. bind casts the root to that
   * type, so a root of any other type fails with ClassCastException before a binding exists.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier bottomTitleBarrier;

  /**
   * The same object as rootView, published as a public field under the root's own name.
   */
  @NonNull
  public final ConstraintLayout callRoot;

  @NonNull
  public final XTaxiLoadingButton callTaxi;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView costOriginal;

  @NonNull
  public final AppCompatImageView customerService;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView endPosition;

  @NonNull
  public final LinearLayout floatGroup;

  @NonNull
  public final AppCompatImageView myLocation;

  @NonNull
  public final AppCompatImageView openDrawer;

  @NonNull
  public final ImageView pageBack;

  @NonNull
  public final ConstraintLayout pageBottom;

  @NonNull
  public final TextView pageTitle;

  @NonNull
  public final ImageView peopleCount;

  @NonNull
  public final TextView priceNumber;

  @NonNull
  public final TextView startPosition;

  /**
   * Layout helpers such as this guideline and bottomTitleBarrier are required like any other view,
   * so bind throws if either is absent.
   */
  @NonNull
  public final Guideline titleGuideline;

  /**
   * Takes the root plus one argument per public field, in field order. Only bind calls it, and
   * only after every lookup has succeeded, so no argument is null.
   */
  private FragmentCallXtaxiBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier bottomTitleBarrier, @NonNull ConstraintLayout callRoot,
      @NonNull XTaxiLoadingButton callTaxi, @NonNull FrameLayout container,
      @NonNull TextView costOriginal, @NonNull AppCompatImageView customerService,
      @NonNull View divider, @NonNull TextView endPosition, @NonNull LinearLayout floatGroup,
      @NonNull AppCompatImageView myLocation, @NonNull AppCompatImageView openDrawer,
      @NonNull ImageView pageBack, @NonNull ConstraintLayout pageBottom,
      @NonNull TextView pageTitle, @NonNull ImageView peopleCount, @NonNull TextView priceNumber,
      @NonNull TextView startPosition, @NonNull Guideline titleGuideline) {
    this.rootView = rootView;
    this.bottomTitleBarrier = bottomTitleBarrier;
    this.callRoot = callRoot;
    this.callTaxi = callTaxi;
    this.container = container;
    this.costOriginal = costOriginal;
    this.customerService = customerService;
    this.divider = divider;
    this.endPosition = endPosition;
    this.floatGroup = floatGroup;
    this.myLocation = myLocation;
    this.openDrawer = openDrawer;
    this.pageBack = pageBack;
    this.pageBottom = pageBottom;
    this.pageTitle = pageTitle;
    this.peopleCount = peopleCount;
    this.priceNumber = priceNumber;
    this.startPosition = startPosition;
    this.titleGuideline = titleGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The return type is narrowed from View to ConstraintLayout, so callers can use
    // constraint-specific APIs on the root without a cast.
    return rootView;
  }

  @NonNull
  public static FragmentCallXtaxiBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and is not attached.
    // The caller must add getRoot() to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallXtaxiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent so it can build layout params from it, but attachment is left
    // to the next step. When attachToParent is true, parent must be non-null, because addView is
    // called on it.
    View root = inflater.inflate(R.layout.fragment_call_xtaxi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the same root whether or not it was attached, so lookups do not depend on
    // attachment.
    return bind(root);
  }

  @NonNull
  public static FragmentCallXtaxiBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id in id before the lookup, so a break leaves id holding the first
    // missing view's id. For example, if call_taxi is absent, the barrier lookup has already
    // passed, id equals R.id.call_taxi, and the exception names that resource. Later views are not
    // searched.
    missingId: {
      id = R.id.bottom_title_barrier;
      Barrier bottomTitleBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomTitleBarrier == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because the lookup helper searches only below
      // rootView. This cast runs after bottom_title_barrier is found, so a missing barrier is
      // reported before a wrongly typed root.
      ConstraintLayout callRoot = (ConstraintLayout) rootView;

      id = R.id.call_taxi;
      XTaxiLoadingButton callTaxi = ViewBindings.findChildViewById(rootView, id);
      if (callTaxi == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.cost_original;
      TextView costOriginal = ViewBindings.findChildViewById(rootView, id);
      if (costOriginal == null) {
        break missingId;
      }

      id = R.id.customer_service;
      AppCompatImageView customerService = ViewBindings.findChildViewById(rootView, id);
      if (customerService == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.end_position;
      TextView endPosition = ViewBindings.findChildViewById(rootView, id);
      if (endPosition == null) {
        break missingId;
      }

      id = R.id.float_group;
      LinearLayout floatGroup = ViewBindings.findChildViewById(rootView, id);
      if (floatGroup == null) {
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

      id = R.id.page_back;
      ImageView pageBack = ViewBindings.findChildViewById(rootView, id);
      if (pageBack == null) {
        break missingId;
      }

      id = R.id.page_bottom;
      ConstraintLayout pageBottom = ViewBindings.findChildViewById(rootView, id);
      if (pageBottom == null) {
        break missingId;
      }

      id = R.id.page_title;
      TextView pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      id = R.id.people_count;
      ImageView peopleCount = ViewBindings.findChildViewById(rootView, id);
      if (peopleCount == null) {
        break missingId;
      }

      id = R.id.price_number;
      TextView priceNumber = ViewBindings.findChildViewById(rootView, id);
      if (priceNumber == null) {
        break missingId;
      }

      id = R.id.start_position;
      TextView startPosition = ViewBindings.findChildViewById(rootView, id);
      if (startPosition == null) {
        break missingId;
      }

      id = R.id.title_guideline;
      Guideline titleGuideline = ViewBindings.findChildViewById(rootView, id);
      if (titleGuideline == null) {
        break missingId;
      }

      return new FragmentCallXtaxiBinding((ConstraintLayout) rootView, bottomTitleBarrier, callRoot,
          callTaxi, container, costOriginal, customerService, divider, endPosition, floatGroup,
          myLocation, openDrawer, pageBack, pageBottom, pageTitle, peopleCount, priceNumber,
          startPosition, titleGuideline);
    }
    // Reached only through a break. getResourceName turns the integer id into its
    // package:type/entry name for the message, and it throws Resources.NotFoundException itself if
    // the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout missing any required view fails here, at bind time, instead of leaving a null in a
    // field marked NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
