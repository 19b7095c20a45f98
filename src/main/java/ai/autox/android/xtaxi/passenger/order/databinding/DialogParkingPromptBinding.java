/*
 * Binds R.layout.dialog_parking_prompt under a ConstraintLayout root: a title and a second text
 * view, a background view and two XTaxiLoadingButton instances. bind finds the five children in
 * field order and throws a NullPointerException naming the first missing id, so callers get either
 * a full binding or none.
 */
package ai.autox.android.xtaxi.passenger.order.databinding;

import ai.autox.android.xtaxi.passenger.order.R;
import ai.autox.android.xtaxi.passenger.ui.view.XTaxiLoadingButton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogParkingPromptBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Declared as XTaxiLoadingButton, so the view under find_nearest must be that class; a plain
   * button there gives a ClassCastException in bind rather than a missing-id error.
   */
  @NonNull
  public final XTaxiLoadingButton findNearest;

  @NonNull
  public final XTaxiLoadingButton getOffHere;

  /**
   * Declared only as View, so any view class under parking_bg satisfies the lookup.
   */
  @NonNull
  public final View parkingBg;

  @NonNull
  public final TextView tvModifyEnd;

  private DialogParkingPromptBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dialogTitle, @NonNull XTaxiLoadingButton findNearest,
      @NonNull XTaxiLoadingButton getOffHere, @NonNull View parkingBg,
      @NonNull TextView tvModifyEnd) {
    this.rootView = rootView;
    this.dialogTitle = dialogTitle;
    this.findNearest = findNearest;
    this.getOffHere = getOffHere;
    this.parkingBg = parkingBg;
    this.tvModifyEnd = tvModifyEnd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogParkingPromptBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach; the caller places getRoot in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogParkingPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only supplies layout params. Attaching is done below, and attachToParent
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_parking_prompt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogParkingPromptBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so that on a break it names the failing view. With
    // get_off_here absent, dialog_title and find_nearest are found and the exception reports
    // get_off_here.
    missingId: {
      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.find_nearest;
      XTaxiLoadingButton findNearest = ViewBindings.findChildViewById(rootView, id);
      if (findNearest == null) {
        break missingId;
      }

      id = R.id.get_off_here;
      XTaxiLoadingButton getOffHere = ViewBindings.findChildViewById(rootView, id);
      if (getOffHere == null) {
        break missingId;
      }

      id = R.id.parking_bg;
      View parkingBg = ViewBindings.findChildViewById(rootView, id);
      if (parkingBg == null) {
        break missingId;
      }

      id = R.id.tv_modify_end;
      TextView tvModifyEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvModifyEnd == null) {
        break missingId;
      }

      // The root cast comes last, so a wrong root type is reported only after all five children
      // were found.
      return new DialogParkingPromptBinding((ConstraintLayout) rootView, dialogTitle, findNearest,
          getOffHere, parkingBg, tvModifyEnd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
