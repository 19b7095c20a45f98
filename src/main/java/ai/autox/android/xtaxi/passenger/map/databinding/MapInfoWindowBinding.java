/*
 * Binds the map_info_window layout to typed fields. inflate creates the view tree and passes its
 * root to bind, which finds four required children by ID and uses the LinearLayout root itself as
 * infoRoot. bind throws instead of returning a partial binding, so every field of a built instance
 * is non-null.
 */
package ai.autox.android.xtaxi.passenger.map.databinding;

import ai.autox.android.xtaxi.passenger.map.R;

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

public final class MapInfoWindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView estimateInfo;

  @NonNull
  public final LinearLayout infoContentAll;

  @NonNull
  public final LinearLayout infoRoot;

  @NonNull
  public final ImageView mapInfoIcon;

  @NonNull
  public final TextView mapInfoTitle;

  private MapInfoWindowBinding(@NonNull LinearLayout rootView, @NonNull TextView estimateInfo,
      @NonNull LinearLayout infoContentAll, @NonNull LinearLayout infoRoot,
      @NonNull ImageView mapInfoIcon, @NonNull TextView mapInfoTitle) {
    this.rootView = rootView;
    this.estimateInfo = estimateInfo;
    this.infoContentAll = infoContentAll;
    this.infoRoot = infoRoot;
    this.mapInfoIcon = mapInfoIcon;
    this.mapInfoTitle = mapInfoTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapInfoWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the parent must be non-null, because the new root is then handed
   * to parent.addView.
   */
  @NonNull
  public static MapInfoWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the inflater return the layout root rather than
    // the parent, which is the view bind needs; a non-null parent still supplies the root's layout
    // parameters.
    View root = inflater.inflate(R.layout.map_info_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapInfoWindowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // id is set before each lookup, so after a break the message names the first child not found;
    // for example, it cites map_info_icon when estimate_info and info_content_all were both found.
    missingId: {
      id = R.id.estimate_info;
      TextView estimateInfo = ViewBindings.findChildViewById(rootView, id);
      if (estimateInfo == null) {
        break missingId;
      }

      id = R.id.info_content_all;
      LinearLayout infoContentAll = ViewBindings.findChildViewById(rootView, id);
      if (infoContentAll == null) {
        break missingId;
      }

      // infoRoot is the root itself, not a searched child; a root that is not a LinearLayout
      // throws ClassCastException here instead of the missing-view error.
      LinearLayout infoRoot = (LinearLayout) rootView;

      id = R.id.map_info_icon;
      ImageView mapInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (mapInfoIcon == null) {
        break missingId;
      }

      id = R.id.map_info_title;
      TextView mapInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (mapInfoTitle == null) {
        break missingId;
      }

      return new MapInfoWindowBinding((LinearLayout) rootView, estimateInfo, infoContentAll,
          infoRoot, mapInfoIcon, mapInfoTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
