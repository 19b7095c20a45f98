/*
 * Binds the fragment_confirm layout to seventeen typed public view fields plus a private root. The
 * ConstraintLayout root can be inflated by inflate or supplied to bind. bind looks up each
 * required child by id and hands them all to the private constructor, or throws naming the first
 * absent id. confirmRoot and getRoot() return the same object. The field types must match what the
 * layout declares under each id, since bind assigns each lookup to the declared type.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Only bind creates instances. Fields are final and set once, so a binding never switches to
 * another view tree.
 */
public final class FragmentConfirmBinding implements ViewBinding {
  /**
   * Private and returned by getRoot. bind casts the root to ConstraintLayout, and a differently
   * typed root fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bottomTitle;

  @NonNull
  public final Barrier bottomTitleBarrier;

  /**
   * The lookup result is assigned to this declared type. A subclass of TextView under this id is
   * accepted, while an unrelated view type fails with ClassCastException inside bind.
   */
  @NonNull
  public final TextView confirmButton;

  /**
   * The same object as rootView, made public and obtained by a cast instead of a lookup.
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
  public final FrameLayout floorSwitch;

  @NonNull
  public final FrameLayout headingSwitch;

  @NonNull
  public final ImageView pageBack;

  @NonNull
  public final ConstraintLayout pageBottom;

  @NonNull
  public final RelativeLayout selectPosition;

  @NonNull
  public final TextView sheetTitle;

  /**
   * Helper views such as this guideline and bottomTitleBarrier are mandatory too. Their absence
   * makes bind throw.
   */
  @NonNull
  public final Guideline titleGuideline;

  /**
   * Arguments follow field order. bind supplies them only after all lookups succeed, so none is
   * null.
   */
  private FragmentConfirmBinding(@NonNull ConstraintLayout rootView, @NonNull TextView bottomTitle,
      @NonNull Barrier bottomTitleBarrier, @NonNull TextView confirmButton,
      @NonNull ConstraintLayout confirmRoot, @NonNull FrameLayout container, @NonNull View divider,
      @NonNull ImageView dstnIcon, @NonNull TextView dstnName, @NonNull TextView dstnTip,
      @NonNull AppCompatImageView floatMyLocation, @NonNull FrameLayout floorSwitch,
      @NonNull FrameLayout headingSwitch, @NonNull ImageView pageBack,
      @NonNull ConstraintLayout pageBottom, @NonNull RelativeLayout selectPosition,
      @NonNull TextView sheetTitle, @NonNull Guideline titleGuideline) {
    this.rootView = rootView;
    this.bottomTitle = bottomTitle;
    this.bottomTitleBarrier = bottomTitleBarrier;
    this.confirmButton = confirmButton;
    this.confirmRoot = confirmRoot;
    this.container = container;
    this.divider = divider;
    this.dstnIcon = dstnIcon;
    this.dstnName = dstnName;
    this.dstnTip = dstnTip;
    this.floatMyLocation = floatMyLocation;
    this.floorSwitch = floorSwitch;
    this.headingSwitch = headingSwitch;
    this.pageBack = pageBack;
    this.pageBottom = pageBottom;
    this.selectPosition = selectPosition;
    this.sheetTitle = sheetTitle;
    this.titleGuideline = titleGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Narrows ViewBinding's View return type to ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static FragmentConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is neither attached nor given container layout params. The caller
    // adds getRoot() where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout params, and attachment follows below.
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConfirmBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes id before searching, so after a break id names the first missing view. For
    // example, with bottom_title and bottom_title_barrier present but confirm_button absent, id is
    // R.id.confirm_button and no later view is searched.
    missingId: {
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

      id = R.id.confirm_button;
      TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // Cast between lookups, so it is tied to no id. A wrongly typed root throws
      // ClassCastException only after bottom_title, bottom_title_barrier and confirm_button were
      // all found. A missing one of those is reported first instead.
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

      id = R.id.sheet_title;
      TextView sheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (sheetTitle == null) {
        break missingId;
      }

      id = R.id.title_guideline;
      Guideline titleGuideline = ViewBindings.findChildViewById(rootView, id);
      if (titleGuideline == null) {
        break missingId;
      }

      // rootView is cast again for the private field and is the same object as confirmRoot.
      return new FragmentConfirmBinding((ConstraintLayout) rootView, bottomTitle,
          bottomTitleBarrier, confirmButton, confirmRoot, container, divider, dstnIcon, dstnName,
          dstnTip, floatMyLocation, floorSwitch, headingSwitch, pageBack, pageBottom, selectPosition,
          sheetTitle, titleGuideline);
    }
    // Reached only through a break. getResourceName converts the stored id into its resource name,
    // and it throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time when any required view is absent, so no field marked NonNull is ever
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
