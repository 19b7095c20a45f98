/*
 * Binds the map_modify_anchor_layout layout, a LinearLayout root with an ImageView ivSrc and a
 * StrokeView title. inflate creates the tree and passes its root to bind. bind finds ivSrc and
 * then the title by ID, and only when both exist builds the binding that callers read through its
 * fields and getRoot.
 */
package ai.autox.android.xtaxi.passenger.map.databinding;

import ai.autox.android.xtaxi.passenger.map.R;
import ai.autox.android.xtaxi.passenger.ui.view.StrokeView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MapModifyAnchorLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSrc;

  @NonNull
  public final StrokeView mapInfoTitle;

  private MapModifyAnchorLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSrc,
      @NonNull StrokeView mapInfoTitle) {
    this.rootView = rootView;
    this.ivSrc = ivSrc;
    this.mapInfoTitle = mapInfoTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapModifyAnchorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapModifyAnchorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets this method return the layout root to bind; the optional
    // attach to the parent follows and needs the parent to be non-null.
    View root = inflater.inflate(R.layout.map_modify_anchor_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapModifyAnchorLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.iv_src;
      ImageView ivSrc = ViewBindings.findChildViewById(rootView, id);
      if (ivSrc == null) {
        break missingId;
      }

      id = R.id.map_info_title;
      StrokeView mapInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (mapInfoTitle == null) {
        break missingId;
      }

      // The root cast comes after both lookups, so a root that is not a LinearLayout fails here
      // with ClassCastException, not with the missing-view error.
      return new MapModifyAnchorLayoutBinding((LinearLayout) rootView, ivSrc, mapInfoTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
