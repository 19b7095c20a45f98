/*
 * Binds the views of the fragment_detail layout to typed, final fields, so callers reach each view
 * without doing their own lookups. Callers take one of two routes. Either inflate builds the tree
 * from the layout and hands its root to bind, or bind is called directly on a tree that already
 * exists. bind looks up every required child by id in a fixed order and throws, naming the id, at
 * the first one that is absent; otherwise it passes every view it found to the private
 * constructor. The binding keeps no state beyond these references, and getRoot returns the same
 * root that bind received.
 */
package ai.autox.android.xtaxi.passenger.order.databinding;

import ai.autox.android.xtaxi.passenger.order.R;
import ai.autox.android.xtaxi.passenger.order.ui.view.ExpandConstrainLayout;
import ai.autox.android.xtaxi.passenger.order.ui.view.TickView;
import ai.autox.android.xtaxi.passenger.ui.view.XTaxiTitleBar;
import ai.autox.android.xtaxi.passenger.widget.ratingbar.BaseRatingBar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, because the constructor is private. No field changes after
 * construction, so a binding stays tied to the one view tree it was built from.
 */
public final class FragmentDetailBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot. bind also stores this same object in
   * detailRoot, so the two fields refer to one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelContent;

  @NonNull
  public final View cancelContentBg;

  @NonNull
  public final ImageView cancelContentImage;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView costDiscount;

  @NonNull
  public final TextView costNumber;

  @NonNull
  public final AppCompatImageView customerService;

  /**
   * A ConstraintLayout Group is a helper that sets the visibility of all the views it references
   * at once. Changing the visibility of detailContent, or of any other Group field here, hides or
   * shows those member views; the Group is not a container that holds them.
   */
  @NonNull
  public final Group detailContent;

  /**
   * Same object as rootView, not a child of it. bind casts the root instead of searching for it,
   * because findChildViewById looks only at views below the one it is given.
   */
  @NonNull
  public final ConstraintLayout detailRoot;

  /**
   * Six field triples share this shape: a value TextView, a matching Name TextView and a Row
   * Group. They are dispatchFeeLongDistance, longDistanceFee, mileageFee, overtimeWaitingFee,
   * startingPrice and timeFee.
   */
  @NonNull
  public final TextView dispatchFeeLongDistance;

  @NonNull
  public final TextView dispatchFeeLongDistanceName;

  @NonNull
  public final Group dispatchFeeLongDistanceRow;

  @NonNull
  public final View divider;

  /**
   * When a ViewStub is inflated it replaces itself in its parent. After that, these final fields
   * still point at the detached stub, so the inflated view must be taken from the return value of
   * inflate or looked up again.
   */
  @NonNull
  public final ViewStub emptyStub;

  @NonNull
  public final ViewStub errorServiceStub;

  @NonNull
  public final ViewStub errorStub;

  @NonNull
  public final ConstraintLayout estimateGroup;

  @NonNull
  public final ExpandConstrainLayout expandLayout;

  @NonNull
  public final ImageView foldIcon;

  @NonNull
  public final Group groupCancelOrder;

  @NonNull
  public final Group groupExistPrice;

  /**
   * Layer is a ConstraintLayout helper that applies shared transforms and properties, such as
   * visibility or rotation, to the views it references.
   */
  @NonNull
  public final Layer layerDefault;

  @NonNull
  public final TextView longDistanceFee;

  @NonNull
  public final TextView longDistanceFeeName;

  @NonNull
  public final Group longDistanceFeeRow;

  @NonNull
  public final TextView mileageFee;

  @NonNull
  public final TextView mileageFeeName;

  @NonNull
  public final Group mileageFeeRow;

  /**
   * A Barrier takes its position from the farthest edge, on one side, of the views it references.
   * Views constrained to nextBarrier therefore move as those referenced views change size.
   */
  @NonNull
  public final Barrier nextBarrier;

  @NonNull
  public final TextView nextBtn;

  @NonNull
  public final ConstraintLayout orderSheet;

  @NonNull
  public final TextView orderStatus;

  @NonNull
  public final TextView overtimeWaitingFee;

  @NonNull
  public final TextView overtimeWaitingFeeName;

  @NonNull
  public final Group overtimeWaitingFeeRow;

  @NonNull
  public final TextView priceUnit;

  @NonNull
  public final TextView priceUnitUs;

  @NonNull
  public final BaseRatingBar ratingBar;

  @NonNull
  public final TextView sheetTitle;

  @NonNull
  public final TextView startingPrice;

  @NonNull
  public final TextView startingPriceName;

  @NonNull
  public final Group startingPriceRow;

  @NonNull
  public final TickView tickView;

  @NonNull
  public final TextView timeFee;

  @NonNull
  public final TextView timeFeeName;

  @NonNull
  public final Group timeFeeRow;

  @NonNull
  public final XTaxiTitleBar titleBar;

  /**
   * A Guideline is an invisible line positioned within the ConstraintLayout for other views to
   * constrain against; it draws nothing.
   */
  @NonNull
  public final Guideline titleGuideline;

  @NonNull
  public final AppCompatTextView tvEstimate;

  @NonNull
  public final TextView valuationRules;

  /**
   * Takes every view that bind has already found, in field order, and stores each one unchanged.
   * It checks nothing itself, so the non-null promise on each field depends on bind having
   * rejected any absent view first.
   */
  private FragmentDetailBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cancelContent,
      @NonNull View cancelContentBg, @NonNull ImageView cancelContentImage,
      @NonNull FrameLayout container, @NonNull TextView costDiscount, @NonNull TextView costNumber,
      @NonNull AppCompatImageView customerService, @NonNull Group detailContent,
      @NonNull ConstraintLayout detailRoot, @NonNull TextView dispatchFeeLongDistance,
      @NonNull TextView dispatchFeeLongDistanceName,
      @NonNull Group dispatchFeeLongDistanceRow, @NonNull View divider, @NonNull ViewStub emptyStub,
      @NonNull ViewStub errorServiceStub, @NonNull ViewStub errorStub,
      @NonNull ConstraintLayout estimateGroup, @NonNull ExpandConstrainLayout expandLayout,
      @NonNull ImageView foldIcon, @NonNull Group groupCancelOrder,
      @NonNull Group groupExistPrice, @NonNull Layer layerDefault,
      @NonNull TextView longDistanceFee, @NonNull TextView longDistanceFeeName,
      @NonNull Group longDistanceFeeRow, @NonNull TextView mileageFee,
      @NonNull TextView mileageFeeName, @NonNull Group mileageFeeRow,
      @NonNull Barrier nextBarrier, @NonNull TextView nextBtn,
      @NonNull ConstraintLayout orderSheet, @NonNull TextView orderStatus,
      @NonNull TextView overtimeWaitingFee, @NonNull TextView overtimeWaitingFeeName,
      @NonNull Group overtimeWaitingFeeRow, @NonNull TextView priceUnit,
      @NonNull TextView priceUnitUs, @NonNull BaseRatingBar ratingBar,
      @NonNull TextView sheetTitle, @NonNull TextView startingPrice,
      @NonNull TextView startingPriceName, @NonNull Group startingPriceRow,
      @NonNull TickView tickView, @NonNull TextView timeFee, @NonNull TextView timeFeeName,
      @NonNull Group timeFeeRow, @NonNull XTaxiTitleBar titleBar,
      @NonNull Guideline titleGuideline, @NonNull AppCompatTextView tvEstimate,
      @NonNull TextView valuationRules) {
    this.rootView = rootView;
    this.cancelContent = cancelContent;
    this.cancelContentBg = cancelContentBg;
    this.cancelContentImage = cancelContentImage;
    this.container = container;
    this.costDiscount = costDiscount;
    this.costNumber = costNumber;
    this.customerService = customerService;
    this.detailContent = detailContent;
    this.detailRoot = detailRoot;
    this.dispatchFeeLongDistance = dispatchFeeLongDistance;
    this.dispatchFeeLongDistanceName = dispatchFeeLongDistanceName;
    this.dispatchFeeLongDistanceRow = dispatchFeeLongDistanceRow;
    this.divider = divider;
    this.emptyStub = emptyStub;
    this.errorServiceStub = errorServiceStub;
    this.errorStub = errorStub;
    this.estimateGroup = estimateGroup;
    this.expandLayout = expandLayout;
    this.foldIcon = foldIcon;
    this.groupCancelOrder = groupCancelOrder;
    this.groupExistPrice = groupExistPrice;
    this.layerDefault = layerDefault;
    this.longDistanceFee = longDistanceFee;
    this.longDistanceFeeName = longDistanceFeeName;
    this.longDistanceFeeRow = longDistanceFeeRow;
    this.mileageFee = mileageFee;
    this.mileageFeeName = mileageFeeName;
    this.mileageFeeRow = mileageFeeRow;
    this.nextBarrier = nextBarrier;
    this.nextBtn = nextBtn;
    this.orderSheet = orderSheet;
    this.orderStatus = orderStatus;
    this.overtimeWaitingFee = overtimeWaitingFee;
    this.overtimeWaitingFeeName = overtimeWaitingFeeName;
    this.overtimeWaitingFeeRow = overtimeWaitingFeeRow;
    this.priceUnit = priceUnit;
    this.priceUnitUs = priceUnitUs;
    this.ratingBar = ratingBar;
    this.sheetTitle = sheetTitle;
    this.startingPrice = startingPrice;
    this.startingPriceName = startingPriceName;
    this.startingPriceRow = startingPriceRow;
    this.tickView = tickView;
    this.timeFee = timeFee;
    this.timeFeeName = timeFeeName;
    this.timeFeeRow = timeFeeRow;
    this.titleBar = titleBar;
    this.titleGuideline = titleGuideline;
    this.tvEstimate = tvEstimate;
    this.valuationRules = valuationRules;
  }

  /**
   * Returns the root passed to bind. This is the layout's own ConstraintLayout, never the parent
   * given to inflate.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument inflate with no parent and no attach. The root then gets no
   * layout params from a parent, and the caller must add it to a hierarchy.
   */
  @NonNull
  public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because it is then used
   * to add the root.
   */
  @NonNull
  public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here, even when attaching, matters. With attachToRoot true, LayoutInflater
    // returns the parent instead of the new root, but bind must receive the layout's own root. A
    // non-null parent still supplies layout params for the root.
    View root = inflater.inflate(R.layout.fragment_detail, parent, false);
    // Attaching by hand after inflating has the same effect as the inflater's attach flag, while
    // root keeps pointing at the inflated view.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root has been added. If a view is missing, the exception is thrown with
    // the root already inside parent.
    return bind(root);
  }

  /**
   * Fails fast. Views are checked in field order and the first absent id ends the search, so a
   * tree missing several views reports only the earliest one in this sequence. rootView must be a
   * ConstraintLayout, or the casts below throw ClassCastException once the lookups reach them.
   */
  @NonNull
  public static FragmentDetailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // id is always written before each lookup, never after, so at any break it holds the id of
      // the view just searched. Example: if cancel_content is found but cancel_content_bg is not,
      // the block exits with id equal to R.id.cancel_content_bg, and the message names that entry.
      id = R.id.cancel_content;
      TextView cancelContent = ViewBindings.findChildViewById(rootView, id);
      if (cancelContent == null) {
        break missingId;
      }

      id = R.id.cancel_content_bg;
      View cancelContentBg = ViewBindings.findChildViewById(rootView, id);
      if (cancelContentBg == null) {
        break missingId;
      }

      id = R.id.cancel_content_image;
      ImageView cancelContentImage = ViewBindings.findChildViewById(rootView, id);
      if (cancelContentImage == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.cost_discount;
      TextView costDiscount = ViewBindings.findChildViewById(rootView, id);
      if (costDiscount == null) {
        break missingId;
      }

      id = R.id.cost_number;
      TextView costNumber = ViewBindings.findChildViewById(rootView, id);
      if (costNumber == null) {
        break missingId;
      }

      id = R.id.customer_service;
      AppCompatImageView customerService = ViewBindings.findChildViewById(rootView, id);
      if (customerService == null) {
        break missingId;
      }

      id = R.id.detail_content;
      Group detailContent = ViewBindings.findChildViewById(rootView, id);
      if (detailContent == null) {
        break missingId;
      }

      // No lookup and no null check are needed here, since the root itself is the view. The cast
      // throws ClassCastException if rootView is any other type.
      ConstraintLayout detailRoot = (ConstraintLayout) rootView;

      id = R.id.dispatch_fee_long_distance;
      TextView dispatchFeeLongDistance = ViewBindings.findChildViewById(rootView, id);
      if (dispatchFeeLongDistance == null) {
        break missingId;
      }

      id = R.id.dispatch_fee_long_distance_name;
      TextView dispatchFeeLongDistanceName = ViewBindings.findChildViewById(rootView, id);
      if (dispatchFeeLongDistanceName == null) {
        break missingId;
      }

      id = R.id.dispatch_fee_long_distance_row;
      Group dispatchFeeLongDistanceRow = ViewBindings.findChildViewById(rootView, id);
      if (dispatchFeeLongDistanceRow == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.emptyStub;
      ViewStub emptyStub = ViewBindings.findChildViewById(rootView, id);
      if (emptyStub == null) {
        break missingId;
      }

      id = R.id.errorServiceStub;
      ViewStub errorServiceStub = ViewBindings.findChildViewById(rootView, id);
      if (errorServiceStub == null) {
        break missingId;
      }

      id = R.id.errorStub;
      ViewStub errorStub = ViewBindings.findChildViewById(rootView, id);
      if (errorStub == null) {
        break missingId;
      }

      id = R.id.estimate_group;
      // estimateGroup and orderSheet are nested ConstraintLayouts. findChildViewById calls
      // findViewById on each child of the root, so it reaches views at any depth. If an id appears
      // more than once, the first match in child order wins.
      ConstraintLayout estimateGroup = ViewBindings.findChildViewById(rootView, id);
      if (estimateGroup == null) {
        break missingId;
      }

      id = R.id.expandLayout;
      // The typed local casts the returned view. A view that has the right id but the wrong class
      // throws ClassCastException instead of taking the missingId break.
      ExpandConstrainLayout expandLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandLayout == null) {
        break missingId;
      }

      id = R.id.fold_icon;
      ImageView foldIcon = ViewBindings.findChildViewById(rootView, id);
      if (foldIcon == null) {
        break missingId;
      }

      id = R.id.group_cancel_order;
      Group groupCancelOrder = ViewBindings.findChildViewById(rootView, id);
      if (groupCancelOrder == null) {
        break missingId;
      }

      id = R.id.group_exist_price;
      Group groupExistPrice = ViewBindings.findChildViewById(rootView, id);
      if (groupExistPrice == null) {
        break missingId;
      }

      id = R.id.layer_default;
      Layer layerDefault = ViewBindings.findChildViewById(rootView, id);
      if (layerDefault == null) {
        break missingId;
      }

      id = R.id.long_distance_fee;
      TextView longDistanceFee = ViewBindings.findChildViewById(rootView, id);
      if (longDistanceFee == null) {
        break missingId;
      }

      id = R.id.long_distance_fee_name;
      TextView longDistanceFeeName = ViewBindings.findChildViewById(rootView, id);
      if (longDistanceFeeName == null) {
        break missingId;
      }

      id = R.id.long_distance_fee_row;
      Group longDistanceFeeRow = ViewBindings.findChildViewById(rootView, id);
      if (longDistanceFeeRow == null) {
        break missingId;
      }

      id = R.id.mileage_fee;
      TextView mileageFee = ViewBindings.findChildViewById(rootView, id);
      if (mileageFee == null) {
        break missingId;
      }

      id = R.id.mileage_fee_name;
      TextView mileageFeeName = ViewBindings.findChildViewById(rootView, id);
      if (mileageFeeName == null) {
        break missingId;
      }

      id = R.id.mileage_fee_row;
      Group mileageFeeRow = ViewBindings.findChildViewById(rootView, id);
      if (mileageFeeRow == null) {
        break missingId;
      }

      id = R.id.next_barrier;
      Barrier nextBarrier = ViewBindings.findChildViewById(rootView, id);
      if (nextBarrier == null) {
        break missingId;
      }

      id = R.id.next_btn;
      TextView nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.order_sheet;
      ConstraintLayout orderSheet = ViewBindings.findChildViewById(rootView, id);
      if (orderSheet == null) {
        break missingId;
      }

      id = R.id.order_status;
      TextView orderStatus = ViewBindings.findChildViewById(rootView, id);
      if (orderStatus == null) {
        break missingId;
      }

      id = R.id.overtime_waiting_fee;
      TextView overtimeWaitingFee = ViewBindings.findChildViewById(rootView, id);
      if (overtimeWaitingFee == null) {
        break missingId;
      }

      id = R.id.overtime_waiting_fee_name;
      TextView overtimeWaitingFeeName = ViewBindings.findChildViewById(rootView, id);
      if (overtimeWaitingFeeName == null) {
        break missingId;
      }

      id = R.id.overtime_waiting_fee_row;
      Group overtimeWaitingFeeRow = ViewBindings.findChildViewById(rootView, id);
      if (overtimeWaitingFeeRow == null) {
        break missingId;
      }

      id = R.id.price_unit;
      TextView priceUnit = ViewBindings.findChildViewById(rootView, id);
      if (priceUnit == null) {
        break missingId;
      }

      id = R.id.price_unit_us;
      TextView priceUnitUs = ViewBindings.findChildViewById(rootView, id);
      if (priceUnitUs == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      BaseRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.sheet_title;
      TextView sheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (sheetTitle == null) {
        break missingId;
      }

      id = R.id.starting_price;
      TextView startingPrice = ViewBindings.findChildViewById(rootView, id);
      if (startingPrice == null) {
        break missingId;
      }

      id = R.id.starting_price_name;
      TextView startingPriceName = ViewBindings.findChildViewById(rootView, id);
      if (startingPriceName == null) {
        break missingId;
      }

      id = R.id.starting_price_row;
      Group startingPriceRow = ViewBindings.findChildViewById(rootView, id);
      if (startingPriceRow == null) {
        break missingId;
      }

      id = R.id.tickView;
      TickView tickView = ViewBindings.findChildViewById(rootView, id);
      if (tickView == null) {
        break missingId;
      }

      id = R.id.time_fee;
      TextView timeFee = ViewBindings.findChildViewById(rootView, id);
      if (timeFee == null) {
        break missingId;
      }

      id = R.id.time_fee_name;
      TextView timeFeeName = ViewBindings.findChildViewById(rootView, id);
      if (timeFeeName == null) {
        break missingId;
      }

      id = R.id.time_fee_row;
      Group timeFeeRow = ViewBindings.findChildViewById(rootView, id);
      if (timeFeeRow == null) {
        break missingId;
      }

      id = R.id.title_bar;
      XTaxiTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.title_guideline;
      Guideline titleGuideline = ViewBindings.findChildViewById(rootView, id);
      if (titleGuideline == null) {
        break missingId;
      }

      id = R.id.tv_estimate;
      AppCompatTextView tvEstimate = ViewBindings.findChildViewById(rootView, id);
      if (tvEstimate == null) {
        break missingId;
      }

      id = R.id.valuation_rules;
      TextView valuationRules = ViewBindings.findChildViewById(rootView, id);
      if (valuationRules == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded. The root appears twice in the argument list,
      // once as rootView and once as detailRoot.
      return new FragmentDetailBinding((ConstraintLayout) rootView, cancelContent, cancelContentBg,
          cancelContentImage, container, costDiscount, costNumber, customerService, detailContent,
          detailRoot, dispatchFeeLongDistance, dispatchFeeLongDistanceName,
          dispatchFeeLongDistanceRow, divider, emptyStub, errorServiceStub, errorStub,
          estimateGroup, expandLayout, foldIcon, groupCancelOrder, groupExistPrice, layerDefault,
          longDistanceFee, longDistanceFeeName, longDistanceFeeRow, mileageFee, mileageFeeName,
          mileageFeeRow, nextBarrier, nextBtn, orderSheet, orderStatus, overtimeWaitingFee,
          overtimeWaitingFeeName, overtimeWaitingFeeRow, priceUnit, priceUnitUs, ratingBar,
          sheetTitle, startingPrice, startingPriceName, startingPriceRow, tickView, timeFee,
          timeFeeName, timeFeeRow, titleBar, titleGuideline, tvEstimate, valuationRules);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form, and it throws Resources.NotFoundException itself if these resources
    // do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, so code that wants to catch a layout
    // mismatch must catch that type. The message ends with the resource name found above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
