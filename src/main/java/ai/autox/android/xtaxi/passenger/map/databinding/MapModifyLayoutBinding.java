/*
 * Binds the map_modify_layout layout, a LinearLayout root holding five required children found by
 * ID. inflate creates the tree and passes its root to bind. bind looks up each child in a fixed
 * order and returns a binding only when all are found, so callers can use any field without null
 * checks.
 */
package ai.autox.android.xtaxi.passenger.map.databinding;

import ai.autox.android.xtaxi.passenger.map.R;
import ai.autox.android.xtaxi.passenger.ui.view.StrokeView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MapModifyLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout endTopInfo;

  @NonNull
  public final ImageView ivSrc;

  @NonNull
  public final View line;

  @NonNull
  public final StrokeView mapInfoTitle;

  @NonNull
  public final TextView modifyEnd;

  private MapModifyLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout endTopInfo, @NonNull ImageView ivSrc, @NonNull View line,
      @NonNull StrokeView mapInfoTitle, @NonNull TextView modifyEnd) {
    this.rootView = rootView;
    this.endTopInfo = endTopInfo;
    this.ivSrc = ivSrc;
    this.line = line;
    this.mapInfoTitle = mapInfoTitle;
    this.modifyEnd = modifyEnd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapModifyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapModifyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root because attachToParent is false here; the parent, if
    // any, only lends layout parameters until the optional addView below.
    View root = inflater.inflate(R.layout.map_modify_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapModifyLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // Unlike in MapModifyInfoWindowLayoutBinding, endTopInfo here is a child searched below the
      // root, not the root itself.
      id = R.id.end_top_info;
      LinearLayout endTopInfo = ViewBindings.findChildViewById(rootView, id);
      if (endTopInfo == null) {
        break missingId;
      }

      id = R.id.iv_src;
      ImageView ivSrc = ViewBindings.findChildViewById(rootView, id);
      if (ivSrc == null) {
        break missingId;
      }

      id = R.id.line;
      // line is typed as View, so a view of any kind with this ID satisfies the lookup.
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.map_info_title;
      StrokeView mapInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (mapInfoTitle == null) {
        break missingId;
      }

      id = R.id.modify_end;
      TextView modifyEnd = ViewBindings.findChildViewById(rootView, id);
      if (modifyEnd == null) {
        break missingId;
      }

      return new MapModifyLayoutBinding((LinearLayout) rootView, endTopInfo, ivSrc, line,
          mapInfoTitle, modifyEnd);
    }
    // The five lookups run in order, so the message names the first absent child; for example, if
    // ivSrc and modifyEnd are both absent, it cites iv_src.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
