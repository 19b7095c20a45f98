/*
 * Holds typed references to the dialog_taxi_go layout: the root ConstraintLayout plus seven child
 * views, among them three car images, a ViewStub, a CustomSliderView, a nested ConstraintLayout
 * and a tip text. Both inflate overloads create the root view and pass it to bind. bind looks up
 * every child by id and builds the instance through the private constructor. Fields are final and
 * set once, so an instance reflects the view tree as it was when bound.
 */
package ai.autox.android.xtaxi.passenger.order.databinding;

import ai.autox.android.xtaxi.passenger.order.R;
import ai.autox.android.xtaxi.passenger.order.ui.view.CustomSliderView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogTaxiGoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView carFrontWheel;

  @NonNull
  public final ImageView carMain;

  @NonNull
  public final ImageView carRearWheel;

  @NonNull
  public final ViewStub guideMask4;

  @NonNull
  public final CustomSliderView sliderGoView;

  /**
   * Found as a descendant by id, so it is a different view from rootView even though both are
   * ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout taxiGoRoot;

  @NonNull
  public final TextView tvTip;

  private DialogTaxiGoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView carFrontWheel,
      @NonNull ImageView carMain, @NonNull ImageView carRearWheel, @NonNull ViewStub guideMask4,
      @NonNull CustomSliderView sliderGoView, @NonNull ConstraintLayout taxiGoRoot,
      @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.carFrontWheel = carFrontWheel;
    this.carMain = carMain;
    this.carRearWheel = carRearWheel;
    this.guideMask4 = guideMask4;
    this.sliderGoView = sliderGoView;
    this.taxiGoRoot = taxiGoRoot;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTaxiGoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTaxiGoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it; attaching is never done by
    // the inflater and happens below only on request. If attachToParent is true, parent must be
    // non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_taxi_go, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTaxiGoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run in field order and stop at the first miss; for example, if car_front_wheel is
    // found but car_main is not, id still holds R.id.car_main when the break runs, so the
    // exception names car_main.
    missingId: {
      id = R.id.car_front_wheel;
      ImageView carFrontWheel = ViewBindings.findChildViewById(rootView, id);
      if (carFrontWheel == null) {
        break missingId;
      }

      id = R.id.car_main;
      ImageView carMain = ViewBindings.findChildViewById(rootView, id);
      if (carMain == null) {
        break missingId;
      }

      id = R.id.car_rear_wheel;
      ImageView carRearWheel = ViewBindings.findChildViewById(rootView, id);
      if (carRearWheel == null) {
        break missingId;
      }

      id = R.id.guide_mask_4;
      ViewStub guideMask4 = ViewBindings.findChildViewById(rootView, id);
      if (guideMask4 == null) {
        break missingId;
      }

      id = R.id.slider_go_view;
      CustomSliderView sliderGoView = ViewBindings.findChildViewById(rootView, id);
      if (sliderGoView == null) {
        break missingId;
      }

      id = R.id.taxi_go_root;
      ConstraintLayout taxiGoRoot = ViewBindings.findChildViewById(rootView, id);
      if (taxiGoRoot == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      // The root is cast only after all seven lookups succeed; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new DialogTaxiGoBinding((ConstraintLayout) rootView, carFrontWheel, carMain,
          carRearWheel, guideMask4, sliderGoView, taxiGoRoot, tvTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
