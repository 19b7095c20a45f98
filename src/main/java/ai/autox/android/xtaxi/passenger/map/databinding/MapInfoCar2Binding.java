/*
 * View binding for map_info_car2, a ConstraintLayout root with ten required child views: five
 * TextViews, a LinearLayout, an ImageView, a CustomCircleProcess, a Guideline and a plain View.
 * bind looks them up by id in a fixed order and stops at the first one missing; inflate builds the
 * tree and hands it to bind. Every field is a final reference fixed at construction.
 */
package ai.autox.android.xtaxi.passenger.map.databinding;

import ai.autox.android.xtaxi.passenger.map.R;
import ai.autox.android.xtaxi.passenger.map.ui.view.CustomCircleProcess;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MapInfoCar2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView aboutTimeNum;

  @NonNull
  public final TextView aboutTimeUnit;

  @NonNull
  public final TextView arrivedTip;

  @NonNull
  public final LinearLayout bubbleInfo;

  @NonNull
  public final ImageView carImg;

  /**
   * Typed as the module's own CustomCircleProcess, so bind requires the view under this id to be
   * of that class.
   */
  @NonNull
  public final CustomCircleProcess countDown;

  /**
   * A Guideline from ConstraintLayout is still a view in the tree, so it must be found like any
   * other child.
   */
  @NonNull
  public final Guideline divider;

  @NonNull
  public final View mapInfoDivider;

  @NonNull
  public final TextView totalDistanceNum;

  @NonNull
  public final TextView totalDistanceUnit;

  /**
   * Private: instances come only from bind, which has already checked that no argument is null.
   */
  private MapInfoCar2Binding(@NonNull ConstraintLayout rootView, @NonNull TextView aboutTimeNum,
      @NonNull TextView aboutTimeUnit, @NonNull TextView arrivedTip,
      @NonNull LinearLayout bubbleInfo, @NonNull ImageView carImg,
      @NonNull CustomCircleProcess countDown, @NonNull Guideline divider,
      @NonNull View mapInfoDivider, @NonNull TextView totalDistanceNum,
      @NonNull TextView totalDistanceUnit) {
    this.rootView = rootView;
    this.aboutTimeNum = aboutTimeNum;
    this.aboutTimeUnit = aboutTimeUnit;
    this.arrivedTip = arrivedTip;
    this.bubbleInfo = bubbleInfo;
    this.carImg = carImg;
    this.countDown = countDown;
    this.divider = divider;
    this.mapInfoDivider = mapInfoDivider;
    this.totalDistanceNum = totalDistanceNum;
    this.totalDistanceUnit = totalDistanceUnit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapInfoCar2Binding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's XML layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapInfoCar2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the parent only supplies layout params; when attachToParent is true
    // the view is added below, and parent must then be non-null.
    View root = inflater.inflate(R.layout.map_info_car2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapInfoCar2Binding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block; since id is set just before each lookup, it
    // names the missing view. For example, if car_img is absent, the first four lookups pass and
    // the error names car_img.
    missingId: {
      id = R.id.about_time_num;
      TextView aboutTimeNum = ViewBindings.findChildViewById(rootView, id);
      if (aboutTimeNum == null) {
        break missingId;
      }

      id = R.id.about_time_unit;
      TextView aboutTimeUnit = ViewBindings.findChildViewById(rootView, id);
      if (aboutTimeUnit == null) {
        break missingId;
      }

      id = R.id.arrived_tip;
      TextView arrivedTip = ViewBindings.findChildViewById(rootView, id);
      if (arrivedTip == null) {
        break missingId;
      }

      id = R.id.bubble_info;
      LinearLayout bubbleInfo = ViewBindings.findChildViewById(rootView, id);
      if (bubbleInfo == null) {
        break missingId;
      }

      id = R.id.car_img;
      ImageView carImg = ViewBindings.findChildViewById(rootView, id);
      if (carImg == null) {
        break missingId;
      }

      id = R.id.count_down;
      // The generic return type lets the result be assigned straight to its declared type; a view
      // of another class under this id throws ClassCastException.
      CustomCircleProcess countDown = ViewBindings.findChildViewById(rootView, id);
      if (countDown == null) {
        break missingId;
      }

      id = R.id.divider;
      Guideline divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.map_info_divider;
      View mapInfoDivider = ViewBindings.findChildViewById(rootView, id);
      if (mapInfoDivider == null) {
        break missingId;
      }

      id = R.id.total_distance_num;
      TextView totalDistanceNum = ViewBindings.findChildViewById(rootView, id);
      if (totalDistanceNum == null) {
        break missingId;
      }

      id = R.id.total_distance_unit;
      TextView totalDistanceUnit = ViewBindings.findChildViewById(rootView, id);
      if (totalDistanceUnit == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded.
      return new MapInfoCar2Binding((ConstraintLayout) rootView, aboutTimeNum, aboutTimeUnit,
          arrivedTip, bubbleInfo, carImg, countDown, divider, mapInfoDivider, totalDistanceNum,
          totalDistanceUnit);
    }
    // Turns the failing numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
