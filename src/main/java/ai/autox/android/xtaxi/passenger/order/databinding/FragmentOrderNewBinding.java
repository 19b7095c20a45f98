/*
 * Inflates the fragment_order_new layout and binds its root ConstraintLayout plus eight children:
 * three ViewStub placeholders, a back ImageView, a title TextView, a RecyclerView, a
 * SmartRefreshLayout and a FrameLayout title bar. Both inflate overloads pass into bind, which
 * finds every id or throws, so a constructed binding never holds a null field.
 */
package ai.autox.android.xtaxi.passenger.order.databinding;

import ai.autox.android.xtaxi.passenger.order.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentOrderNewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the stub as found at bind time. Once a ViewStub is inflated it removes itself from its
   * parent, so this reference then points to a detached view, and calling inflate on it again
   * throws IllegalStateException.
   */
  @NonNull
  public final ViewStub emptyStub;

  @NonNull
  public final ViewStub errorServiceStub;

  @NonNull
  public final ViewStub errorStub;

  /**
   * Same object as rootView, obtained by casting rather than by lookup.
   */
  @NonNull
  public final ConstraintLayout orderRoot;

  @NonNull
  public final ImageView pageBack;

  @NonNull
  public final TextView pageTitle;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final FrameLayout titleBar;

  private FragmentOrderNewBinding(@NonNull ConstraintLayout rootView, @NonNull ViewStub emptyStub,
      @NonNull ViewStub errorServiceStub, @NonNull ViewStub errorStub,
      @NonNull ConstraintLayout orderRoot, @NonNull ImageView pageBack,
      @NonNull TextView pageTitle, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull FrameLayout titleBar) {
    this.rootView = rootView;
    this.emptyStub = emptyStub;
    this.errorServiceStub = errorServiceStub;
    this.errorStub = errorStub;
    this.orderRoot = orderRoot;
    this.pageBack = pageBack;
    this.pageTitle = pageTitle;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below rather than by inflate, so root stays the layout's own
    // root; parent, if given, only supplies LayoutParams.
    View root = inflater.inflate(R.layout.fragment_order_new, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects each stub to still be in place, because an inflated ViewStub has removed itself from
   * the tree and would not be found as a ViewStub under its id.
   */
  @NonNull
  public static FragmentOrderNewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is then reported below.
    int id;
    missingId: {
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

      // A cast, not a lookup: a root that is not a ConstraintLayout fails here with
      // ClassCastException, once the three stub lookups have passed.
      ConstraintLayout orderRoot = (ConstraintLayout) rootView;

      id = R.id.page_back;
      ImageView pageBack = ViewBindings.findChildViewById(rootView, id);
      if (pageBack == null) {
        break missingId;
      }

      id = R.id.page_title;
      TextView pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.title_bar;
      FrameLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new FragmentOrderNewBinding((ConstraintLayout) rootView, emptyStub, errorServiceStub,
          errorStub, orderRoot, pageBack, pageTitle, recyclerView, refreshLayout, titleBar);
    }
    // Example: for a layout that lacks only title_bar, every earlier check passes, id ends as
    // R.id.title_bar, and the exception message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
