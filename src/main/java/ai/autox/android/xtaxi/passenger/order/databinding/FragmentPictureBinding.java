/*
 * Inflates the fragment_picture layout and binds its root RelativeLayout together with six
 * children: a CircleIndicatorView, an error ImageView and TextView, a back ImageView, a title
 * TextView and a CustomViewPager. inflate builds the tree and hands it to bind. bind resolves each
 * id in turn and constructs the binding only when all of them are present, otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package ai.autox.android.xtaxi.passenger.order.databinding;

import ai.autox.android.xtaxi.passenger.order.R;
import ai.autox.android.xtaxi.passenger.order.ui.view.banner.CircleIndicatorView;
import ai.autox.android.xtaxi.passenger.order.ui.view.banner.CustomViewPager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The root type here is RelativeLayout, so getRoot and pictureRoot are typed RelativeLayout and
 * bind casts the root to it.
 */
public final class FragmentPictureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleIndicatorView circleIndicatorView;

  @NonNull
  public final ImageView errorImg;

  @NonNull
  public final TextView errorTip;

  @NonNull
  public final ImageView pageBack;

  /**
   * Same object as rootView; bind sets it by casting.
   */
  @NonNull
  public final RelativeLayout pictureRoot;

  @NonNull
  public final TextView surroundingTitle;

  @NonNull
  public final CustomViewPager viewPager;

  private FragmentPictureBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleIndicatorView circleIndicatorView, @NonNull ImageView errorImg,
      @NonNull TextView errorTip, @NonNull ImageView pageBack,
      @NonNull RelativeLayout pictureRoot, @NonNull TextView surroundingTitle,
      @NonNull CustomViewPager viewPager) {
    this.rootView = rootView;
    this.circleIndicatorView = circleIndicatorView;
    this.errorImg = errorImg;
    this.errorTip = errorTip;
    this.pageBack = pageBack;
    this.pictureRoot = pictureRoot;
    this.surroundingTitle = surroundingTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for LayoutParams here. Attaching happens in the next step, which needs
    // parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPictureBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is then reported below.
    int id;
    missingId: {
      id = R.id.circleIndicatorView;
      // The generic result of findChildViewById is cast to the declared type on assignment, so a
      // view of another class under this id raises ClassCastException rather than returning null.
      CircleIndicatorView circleIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (circleIndicatorView == null) {
        break missingId;
      }

      id = R.id.error_img;
      ImageView errorImg = ViewBindings.findChildViewById(rootView, id);
      if (errorImg == null) {
        break missingId;
      }

      id = R.id.error_tip;
      TextView errorTip = ViewBindings.findChildViewById(rootView, id);
      if (errorTip == null) {
        break missingId;
      }

      id = R.id.page_back;
      ImageView pageBack = ViewBindings.findChildViewById(rootView, id);
      if (pageBack == null) {
        break missingId;
      }

      // The cast sits between the page_back and surrounding_title checks, so a wrong root type
      // shows up only after the first four children were found.
      RelativeLayout pictureRoot = (RelativeLayout) rootView;

      id = R.id.surrounding_title;
      TextView surroundingTitle = ViewBindings.findChildViewById(rootView, id);
      if (surroundingTitle == null) {
        break missingId;
      }

      id = R.id.view_pager;
      CustomViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentPictureBinding((RelativeLayout) rootView, circleIndicatorView, errorImg,
          errorTip, pageBack, pictureRoot, surroundingTitle, viewPager);
    }
    // Example: if error_img is missing, the break leaves id = R.id.error_img and the message ends
    // with its resource name, such as package:id/error_img.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
