/*
 * Provides typed access to the five required children of the layout_find_car_bottom layout under a
 * ConstraintLayout root: two action TextViews, a title, a divider and a Guideline. The inflate
 * overloads build the tree and delegate to bind. bind looks each id up in a fixed order, stops at
 * the first that is missing and throws with its resource name. The holder is constructed only when
 * all five are found.
 */
package ai.autox.android.xtaxi.passenger.order.databinding;

import ai.autox.android.xtaxi.passenger.order.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutFindCarBottomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView aroundAction;

  /**
   * Typed as a plain View, so the lookup accepts whatever widget class the layout uses for this
   * id.
   */
  @NonNull
  public final View bottomDialogDivider;

  @NonNull
  public final TextView bottomDialogTitle;

  @NonNull
  public final TextView hornAction;

  /**
   * A Guideline is a ConstraintLayout helper, yet it is still a required child here, so bind fails
   * if the layout lacks it.
   */
  @NonNull
  public final Guideline titleGuideline;

  private LayoutFindCarBottomBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView aroundAction, @NonNull View bottomDialogDivider,
      @NonNull TextView bottomDialogTitle, @NonNull TextView hornAction,
      @NonNull Guideline titleGuideline) {
    this.rootView = rootView;
    this.aroundAction = aroundAction;
    this.bottomDialogDivider = bottomDialogDivider;
    this.bottomDialogTitle = bottomDialogTitle;
    this.hornAction = hornAction;
    this.titleGuideline = titleGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFindCarBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFindCarBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only and attaching is separate, so attachToParent true
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_find_car_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFindCarBottomBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups decides which id the exception reports. If both horn_action and
    // title_guideline are missing, id holds horn_action when the break fires.
    missingId: {
      id = R.id.around_action;
      TextView aroundAction = ViewBindings.findChildViewById(rootView, id);
      if (aroundAction == null) {
        break missingId;
      }

      id = R.id.bottom_dialog_divider;
      View bottomDialogDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDialogDivider == null) {
        break missingId;
      }

      id = R.id.bottom_dialog_title;
      TextView bottomDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomDialogTitle == null) {
        break missingId;
      }

      id = R.id.horn_action;
      TextView hornAction = ViewBindings.findChildViewById(rootView, id);
      if (hornAction == null) {
        break missingId;
      }

      id = R.id.title_guideline;
      Guideline titleGuideline = ViewBindings.findChildViewById(rootView, id);
      if (titleGuideline == null) {
        break missingId;
      }

      // The root cast happens only after every lookup succeeded, so a wrong root type surfaces as
      // ClassCastException instead of the missing-view message.
      return new LayoutFindCarBottomBinding((ConstraintLayout) rootView, aroundAction,
          bottomDialogDivider, bottomDialogTitle, hornAction, titleGuideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
