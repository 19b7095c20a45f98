/*
 * Binds R.layout.dialog_farewell_passengers to two AppCompat image views, a SnowView, five
 * AppCompat text views and the root ConstraintLayout, which is also exposed as clBg. The inflate
 * overloads build the tree and pass it to bind. bind casts the root first, then finds the eight
 * children in field order and throws a NullPointerException naming the first id that is absent.
 * After construction the binding only holds these final references.
 */
package ai.autox.android.xtaxi.passenger.order.databinding;

import ai.autox.android.xtaxi.passenger.order.R;
import ai.autox.android.xtaxi.passenger.order.ui.view.SnowView;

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

public final class DialogFarewellPassengersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same ConstraintLayout as rootView, not a separate child, so changes made through clBg show
   * on getRoot.
   */
  @NonNull
  public final ConstraintLayout clBg;

  @NonNull
  public final AppCompatImageView ivBg;

  @NonNull
  public final AppCompatImageView ivCar;

  /**
   * Typed as SnowView, so the lookup works only if the view under this id is of that class; any
   * other class fails with ClassCastException in bind.
   */
  @NonNull
  public final SnowView snowview;

  @NonNull
  public final AppCompatTextView tvCustomer;

  @NonNull
  public final AppCompatTextView tvMileage;

  @NonNull
  public final AppCompatTextView tvModifyEnd;

  @NonNull
  public final AppCompatTextView tvOk;

  @NonNull
  public final AppCompatTextView tvTips;

  private DialogFarewellPassengersBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBg, @NonNull AppCompatImageView ivBg,
      @NonNull AppCompatImageView ivCar, @NonNull SnowView snowview,
      @NonNull AppCompatTextView tvCustomer, @NonNull AppCompatTextView tvMileage,
      @NonNull AppCompatTextView tvModifyEnd, @NonNull AppCompatTextView tvOk,
      @NonNull AppCompatTextView tvTips) {
    this.rootView = rootView;
    this.clBg = clBg;
    this.ivBg = ivBg;
    this.ivCar = ivCar;
    this.snowview = snowview;
    this.tvCustomer = tvCustomer;
    this.tvMileage = tvMileage;
    this.tvModifyEnd = tvModifyEnd;
    this.tvOk = tvOk;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFarewellPassengersBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is created without container layout params and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFarewellPassengersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root; attachToParent is handled below, where a null parent
    // would throw.
    View root = inflater.inflate(R.layout.dialog_farewell_passengers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFarewellPassengersBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is taken by casting, because findChildViewById skips the view it is called on. A
      // root that is not a ConstraintLayout throws ClassCastException here, before any child is
      // looked up.
      ConstraintLayout clBg = (ConstraintLayout) rootView;

      // From here each step stores its id before searching, so a break leaves id pointing at the
      // failed lookup. For example, a layout without tv_ok passes iv_bg through tv_modify_end and
      // exits with id equal to R.id.tv_ok.
      id = R.id.iv_bg;
      AppCompatImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_car;
      AppCompatImageView ivCar = ViewBindings.findChildViewById(rootView, id);
      if (ivCar == null) {
        break missingId;
      }

      id = R.id.snowview;
      SnowView snowview = ViewBindings.findChildViewById(rootView, id);
      if (snowview == null) {
        break missingId;
      }

      id = R.id.tv_customer;
      AppCompatTextView tvCustomer = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomer == null) {
        break missingId;
      }

      id = R.id.tv_mileage;
      AppCompatTextView tvMileage = ViewBindings.findChildViewById(rootView, id);
      if (tvMileage == null) {
        break missingId;
      }

      id = R.id.tv_modify_end;
      AppCompatTextView tvModifyEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvModifyEnd == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      AppCompatTextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      AppCompatTextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      return new DialogFarewellPassengersBinding((ConstraintLayout) rootView, clBg, ivBg, ivCar,
          snowview, tvCustomer, tvMileage, tvModifyEnd, tvOk, tvTips);
    }
    // Only reached by a break out of the block; the message carries the resource name of the
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
