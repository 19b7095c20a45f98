/*
 * Wraps the activity_main_drawer layout. Each inflate overload builds the view tree and hands its
 * root to bind. bind looks up ten required descendants by ID, in alphabetical order of their IDs,
 * and passes them with the root to the private constructor. Every instance therefore holds
 * non-null final references to the DrawerLayout root and those views, which callers use as public
 * fields. If any ID is absent, bind throws a NullPointerException naming the first missing ID it
 * reached.
 */
package ai.autox.android.xtaxi.passenger.order.databinding;

import ai.autox.android.xtaxi.passenger.order.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

public final class ActivityMainDrawerBinding implements ViewBinding {
  /**
   * Returned by getRoot; drawerLayout holds the same instance.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout androidContainer;

  @NonNull
  public final TextView drawerAbout;

  /**
   * Not found by ID: bind fills it by casting the root itself, so it is the same object as
   * getRoot().
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final TextView drawerNumber;

  @NonNull
  public final TextView drawerOrder;

  @NonNull
  public final TextView drawerSecurity;

  @NonNull
  public final TextView drawerSetting;

  @NonNull
  public final FrameLayout flutterContainer;

  @NonNull
  public final ImageView imgNav;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final ConstraintLayout rlNavHeader;

  private ActivityMainDrawerBinding(@NonNull DrawerLayout rootView,
      @NonNull FrameLayout androidContainer, @NonNull TextView drawerAbout,
      @NonNull DrawerLayout drawerLayout, @NonNull TextView drawerNumber,
      @NonNull TextView drawerOrder, @NonNull TextView drawerSecurity,
      @NonNull TextView drawerSetting, @NonNull FrameLayout flutterContainer,
      @NonNull ImageView imgNav, @NonNull NavigationView navView,
      @NonNull ConstraintLayout rlNavHeader) {
    this.rootView = rootView;
    this.androidContainer = androidContainer;
    this.drawerAbout = drawerAbout;
    this.drawerLayout = drawerLayout;
    this.drawerNumber = drawerNumber;
    this.drawerOrder = drawerOrder;
    this.drawerSecurity = drawerSecurity;
    this.drawerSetting = drawerSetting;
    this.flutterContainer = flutterContainer;
    this.imgNav = imgNav;
    this.navView = navView;
    this.rlNavHeader = rlNavHeader;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is built without parent-derived LayoutParams and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so the parent only supplies LayoutParams for the root;
    // the addView call below does the attaching instead.
    View root = inflater.inflate(R.layout.activity_main_drawer, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent here throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainDrawerBinding bind(@NonNull View rootView) {
    // Holds the ID being checked, so after a break it names the view that was missing.
    int id;
    // A failed lookup breaks out of this labeled block, skipping the return and falling through to
    // the throw. For example, if drawer_order is absent, id is still R.id.drawer_order and the
    // message reports that name.
    missingId: {
      id = R.id.android_container;
      // Searches the root's descendants. The generic result is cast on assignment, so a view with
      // this ID but a different class throws ClassCastException.
      FrameLayout androidContainer = ViewBindings.findChildViewById(rootView, id);
      if (androidContainer == null) {
        break missingId;
      }

      id = R.id.drawer_about;
      TextView drawerAbout = ViewBindings.findChildViewById(rootView, id);
      if (drawerAbout == null) {
        break missingId;
      }

      // rootView must be a DrawerLayout; any other root fails this cast with ClassCastException
      // before the later lookups run.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.drawer_number;
      TextView drawerNumber = ViewBindings.findChildViewById(rootView, id);
      if (drawerNumber == null) {
        break missingId;
      }

      id = R.id.drawer_order;
      TextView drawerOrder = ViewBindings.findChildViewById(rootView, id);
      if (drawerOrder == null) {
        break missingId;
      }

      id = R.id.drawer_security;
      TextView drawerSecurity = ViewBindings.findChildViewById(rootView, id);
      if (drawerSecurity == null) {
        break missingId;
      }

      id = R.id.drawer_setting;
      TextView drawerSetting = ViewBindings.findChildViewById(rootView, id);
      if (drawerSetting == null) {
        break missingId;
      }

      id = R.id.flutter_container;
      FrameLayout flutterContainer = ViewBindings.findChildViewById(rootView, id);
      if (flutterContainer == null) {
        break missingId;
      }

      id = R.id.img_nav;
      ImageView imgNav = ViewBindings.findChildViewById(rootView, id);
      if (imgNav == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.rl_nav_header;
      ConstraintLayout rlNavHeader = ViewBindings.findChildViewById(rootView, id);
      if (rlNavHeader == null) {
        break missingId;
      }

      return new ActivityMainDrawerBinding((DrawerLayout) rootView, androidContainer, drawerAbout,
          drawerLayout, drawerNumber, drawerOrder, drawerSecurity, drawerSetting, flutterContainer,
          imgNav, navView, rlNavHeader);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
