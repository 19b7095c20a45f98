/*
 * View binding for map_info_car, a LinearLayout root with seven required children: five TextViews,
 * a CustomCircleProcess and a plain View. bind finds them by id in a fixed order and stops at the
 * first missing one; inflate builds the tree and passes it to bind. The root is exposed twice, as
 * getRoot and as infoRootCar.
 */
package ai.autox.android.xtaxi.passenger.map.databinding;

import ai.autox.android.xtaxi.passenger.map.R;
import ai.autox.android.xtaxi.passenger.map.ui.view.CustomCircleProcess;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MapInfoCarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aboutTimeNum;

  @NonNull
  public final TextView aboutTimeUnit;

  @NonNull
  public final TextView arrivedTip;

  @NonNull
  public final CustomCircleProcess countDown;

  /**
   * Same object as rootView; bind sets it from the root without a lookup.
   */
  @NonNull
  public final LinearLayout infoRootCar;

  @NonNull
  public final View mapInfoDivider;

  @NonNull
  public final TextView totalDistanceNum;

  @NonNull
  public final TextView totalDistanceUnit;

  private MapInfoCarBinding(@NonNull LinearLayout rootView, @NonNull TextView aboutTimeNum,
      @NonNull TextView aboutTimeUnit, @NonNull TextView arrivedTip,
      @NonNull CustomCircleProcess countDown, @NonNull LinearLayout infoRootCar,
      @NonNull View mapInfoDivider, @NonNull TextView totalDistanceNum,
      @NonNull TextView totalDistanceUnit) {
    this.rootView = rootView;
    this.aboutTimeNum = aboutTimeNum;
    this.aboutTimeUnit = aboutTimeUnit;
    this.arrivedTip = arrivedTip;
    this.countDown = countDown;
    this.infoRootCar = infoRootCar;
    this.mapInfoDivider = mapInfoDivider;
    this.totalDistanceNum = totalDistanceNum;
    this.totalDistanceUnit = totalDistanceUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapInfoCarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are not applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapInfoCarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent supplies only layout params; a true attachToParent adds the
    // view below and needs a non-null parent.
    View root = inflater.inflate(R.layout.map_info_car, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapInfoCarBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id naming the missing view, so the error below
    // can report it.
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

      id = R.id.count_down;
      // Requires the module's CustomCircleProcess type under count_down; another view class there
      // throws ClassCastException.
      CustomCircleProcess countDown = ViewBindings.findChildViewById(rootView, id);
      if (countDown == null) {
        break missingId;
      }

      // Taken from the root directly, so this step cannot fail and sets no id.
      LinearLayout infoRootCar = (LinearLayout) rootView;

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

      // Reached only after all seven lookups found a view; the root is cast to LinearLayout again
      // for the rootView field.
      return new MapInfoCarBinding((LinearLayout) rootView, aboutTimeNum, aboutTimeUnit,
          arrivedTip, countDown, infoRootCar, mapInfoDivider, totalDistanceNum,
          totalDistanceUnit);
    }
    // The message ends with the resource name of the first id not found, e.g. total_distance_unit
    // when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
