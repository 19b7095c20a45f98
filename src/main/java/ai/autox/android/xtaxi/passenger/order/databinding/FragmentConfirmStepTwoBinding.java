/*
 * Holds typed references to the views of the fragment_confirm_step_two layout so callers can reach
 * them without repeated lookups. Both inflate overloads build the layout from its resource,
 * optionally attach it to a parent, and hand the root to bind. bind finds each required child by
 * id and only then calls the private constructor. If any child is missing it throws with that id's
 * resource name, so an instance exists only when all twelve looked-up views were found.
 */
package ai.autox.android.xtaxi.passenger.order.databinding;

import ai.autox.android.xtaxi.passenger.order.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and set once in the constructor, so a binding stays tied to the one view
 * tree it was built from.
 */
public final class FragmentConfirmStepTwoBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; it is the same object as confirmRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bottomTitle;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final TextView btnHome;

  /**
   * Not found by id: bind casts the root view itself into this field.
   */
  @NonNull
  public final ConstraintLayout confirmRoot;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView dstnIcon;

  @NonNull
  public final TextView dstnName;

  @NonNull
  public final TextView dstnTip;

  @NonNull
  public final AppCompatImageView floatMyLocation;

  @NonNull
  public final ImageView pageBack;

  @NonNull
  public final ConstraintLayout pageBottom;

  @NonNull
  public final RelativeLayout selectPosition;

  private FragmentConfirmStepTwoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bottomTitle, @NonNull TextView btnConfirm, @NonNull TextView btnHome,
      @NonNull ConstraintLayout confirmRoot, @NonNull FrameLayout container,
      @NonNull View divider, @NonNull ImageView dstnIcon, @NonNull TextView dstnName,
      @NonNull TextView dstnTip, @NonNull AppCompatImageView floatMyLocation,
      @NonNull ImageView pageBack, @NonNull ConstraintLayout pageBottom,
      @NonNull RelativeLayout selectPosition) {
    this.rootView = rootView;
    this.bottomTitle = bottomTitle;
    this.btnConfirm = btnConfirm;
    this.btnHome = btnHome;
    this.confirmRoot = confirmRoot;
    this.container = container;
    this.divider = divider;
    this.dstnIcon = dstnIcon;
    this.dstnName = dstnName;
    this.dstnTip = dstnTip;
    this.floatMyLocation = floatMyLocation;
    this.pageBack = pageBack;
    this.pageBottom = pageBottom;
    this.selectPosition = selectPosition;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfirmStepTwoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root view gets no layout params from a parent during
    // inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfirmStepTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when the caller asked to attach. This lets the
    // parent supply layout params while the tree is still bound from its own root. It is then
    // added below only when requested.
    View root = inflater.inflate(R.layout.fragment_confirm_step_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConfirmStepTwoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name below.
    int id;
    // Any lookup that returns null breaks out of this labeled block. That skips the return and
    // falls through to the throw after it.
    missingId: {
      id = R.id.bottom_title;
      TextView bottomTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomTitle == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btn_home;
      TextView btnHome = ViewBindings.findChildViewById(rootView, id);
      if (btnHome == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type fails here with a
      // ClassCastException rather than the missing-view error.
      ConstraintLayout confirmRoot = (ConstraintLayout) rootView;

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.dstn_icon;
      ImageView dstnIcon = ViewBindings.findChildViewById(rootView, id);
      if (dstnIcon == null) {
        break missingId;
      }

      id = R.id.dstn_name;
      TextView dstnName = ViewBindings.findChildViewById(rootView, id);
      if (dstnName == null) {
        break missingId;
      }

      id = R.id.dstn_tip;
      TextView dstnTip = ViewBindings.findChildViewById(rootView, id);
      if (dstnTip == null) {
        break missingId;
      }

      id = R.id.float_my_location;
      AppCompatImageView floatMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (floatMyLocation == null) {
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

      id = R.id.select_position;
      RelativeLayout selectPosition = ViewBindings.findChildViewById(rootView, id);
      if (selectPosition == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Several share a type, such as the
      // TextViews, so a swap would still compile but wire the wrong views.
      return new FragmentConfirmStepTwoBinding((ConstraintLayout) rootView, bottomTitle, btnConfirm,
          btnHome, confirmRoot, container, divider, dstnIcon, dstnName, dstnTip, floatMyLocation,
          pageBack, pageBottom, selectPosition);
    }
    // id still holds the last id tried, which is the one that failed. For example, if btn_home is
    // absent, the message names the btn_home resource. Lookups after it are never attempted.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
