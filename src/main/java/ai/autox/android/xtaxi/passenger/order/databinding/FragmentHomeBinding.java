/*
 * Inflates the fragment_home layout and holds typed references to its root ConstraintLayout and
 * nineteen named views. Callers get an instance from either inflate overload, which builds the
 * view tree and passes it to bind. They can also call bind directly on a tree that is already
 * inflated. bind resolves every required id before it constructs the object, so a returned binding
 * has every field set. A layout that lacks any of these views fails in bind with a
 * NullPointerException naming the id, not later when the view is used.
 */
package ai.autox.android.xtaxi.passenger.order.databinding;

import ai.autox.android.xtaxi.passenger.order.R;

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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and set once in the constructor, and the tree is never queried again. A
 * view that is swapped out of the hierarchy after bind is therefore not reflected here.
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Same object as homeRoot; it stays private and is exposed through getRoot as ViewBinding
   * requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bottomTip;

  @NonNull
  public final TextView bottomTipContent;

  @NonNull
  public final ImageView bottomTipIcon;

  @NonNull
  public final TextView bottomTitle;

  @NonNull
  public final Barrier bottomTitleBarrier;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final AppCompatImageView customerService;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayoutCompat endContainer;

  @NonNull
  public final TextView endPosition;

  @NonNull
  public final LinearLayout floatGroup;

  @NonNull
  public final FrameLayout floorSwitch;

  @NonNull
  public final FrameLayout headingSwitch;

  /**
   * The root itself, not a child: bind assigns it by casting rootView, so it is identical to
   * getRoot().
   */
  @NonNull
  public final ConstraintLayout homeRoot;

  @NonNull
  public final AppCompatImageView myLocation;

  @NonNull
  public final AppCompatImageView openDrawer;

  @NonNull
  public final ConstraintLayout pageBottom;

  @NonNull
  public final TextView picEntrance;

  @NonNull
  public final TextView startPosition;

  /**
   * Private, so bind is the only way to get an instance, and every argument has been checked for
   * null before it arrives here.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout bottomTip,
      @NonNull TextView bottomTipContent, @NonNull ImageView bottomTipIcon,
      @NonNull TextView bottomTitle, @NonNull Barrier bottomTitleBarrier,
      @NonNull FrameLayout container, @NonNull AppCompatImageView customerService,
      @NonNull View divider, @NonNull LinearLayoutCompat endContainer, @NonNull TextView endPosition,
      @NonNull LinearLayout floatGroup, @NonNull FrameLayout floorSwitch,
      @NonNull FrameLayout headingSwitch, @NonNull ConstraintLayout homeRoot,
      @NonNull AppCompatImageView myLocation, @NonNull AppCompatImageView openDrawer,
      @NonNull ConstraintLayout pageBottom, @NonNull TextView picEntrance,
      @NonNull TextView startPosition) {
    this.rootView = rootView;
    this.bottomTip = bottomTip;
    this.bottomTipContent = bottomTipContent;
    this.bottomTipIcon = bottomTipIcon;
    this.bottomTitle = bottomTitle;
    this.bottomTitleBarrier = bottomTitleBarrier;
    this.container = container;
    this.customerService = customerService;
    this.divider = divider;
    this.endContainer = endContainer;
    this.endPosition = endPosition;
    this.floatGroup = floatGroup;
    this.floorSwitch = floorSwitch;
    this.headingSwitch = headingSwitch;
    this.homeRoot = homeRoot;
    this.myLocation = myLocation;
    this.openDrawer = openDrawer;
    this.pageBottom = pageBottom;
    this.picEntrance = picEntrance;
    this.startPosition = startPosition;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_* attributes get no LayoutParams from a
    // container, and the tree is left detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because inflate returns the parent instead of the new root
    // when it attaches itself; parent is still used to build LayoutParams for the root.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only looks up views and does no inflation. It accepts any tree whose root is a
   * ConstraintLayout and that contains all eighteen child ids below.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is then reported below.
    int id;
    missingId: {
      // Checks run in the fixed order written here, so when several views are missing only the
      // earliest one in this sequence is reported.
      id = R.id.bottom_tip;
      FrameLayout bottomTip = ViewBindings.findChildViewById(rootView, id);
      if (bottomTip == null) {
        break missingId;
      }

      id = R.id.bottom_tip_content;
      TextView bottomTipContent = ViewBindings.findChildViewById(rootView, id);
      if (bottomTipContent == null) {
        break missingId;
      }

      id = R.id.bottom_tip_icon;
      ImageView bottomTipIcon = ViewBindings.findChildViewById(rootView, id);
      if (bottomTipIcon == null) {
        break missingId;
      }

      id = R.id.bottom_title;
      TextView bottomTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomTitle == null) {
        break missingId;
      }

      id = R.id.bottom_title_barrier;
      Barrier bottomTitleBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomTitleBarrier == null) {
        break missingId;
      }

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

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.end_container;
      LinearLayoutCompat endContainer = ViewBindings.findChildViewById(rootView, id);
      if (endContainer == null) {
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

      id = R.id.floor_switch;
      FrameLayout floorSwitch = ViewBindings.findChildViewById(rootView, id);
      if (floorSwitch == null) {
        break missingId;
      }

      id = R.id.heading_switch;
      FrameLayout headingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (headingSwitch == null) {
        break missingId;
      }

      // No lookup for homeRoot because it is the root. A root that is not a ConstraintLayout fails
      // here with ClassCastException, but only after the thirteen lookups above have succeeded.
      ConstraintLayout homeRoot = (ConstraintLayout) rootView;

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

      id = R.id.page_bottom;
      ConstraintLayout pageBottom = ViewBindings.findChildViewById(rootView, id);
      if (pageBottom == null) {
        break missingId;
      }

      id = R.id.pic_entrance;
      TextView picEntrance = ViewBindings.findChildViewById(rootView, id);
      if (picEntrance == null) {
        break missingId;
      }

      id = R.id.start_position;
      TextView startPosition = ViewBindings.findChildViewById(rootView, id);
      if (startPosition == null) {
        break missingId;
      }

      return new FragmentHomeBinding((ConstraintLayout) rootView, bottomTip, bottomTipContent,
          bottomTipIcon, bottomTitle, bottomTitleBarrier, container, customerService, divider,
          endContainer, endPosition, floatGroup, floorSwitch, headingSwitch, homeRoot, myLocation,
          openDrawer, pageBottom, picEntrance, startPosition);
    }
    // Example: if bottom_tip_content is absent, the break leaves id equal to
    // R.id.bottom_tip_content. getResourceName then returns a name of the form
    // package:id/bottom_tip_content, which ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
