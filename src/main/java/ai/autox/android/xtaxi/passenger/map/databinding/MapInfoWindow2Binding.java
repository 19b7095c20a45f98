/*
 * View binding for map_info_window2: a LinearLayout root with an ImageView child and a TextView
 * child. bind wraps the root, looks both children up by id and throws on the first missing one.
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

public final class MapInfoWindow2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind takes it from the root instead of searching.
   */
  @NonNull
  public final LinearLayout infoRoot2;

  @NonNull
  public final ImageView mapInfoIcon2;

  @NonNull
  public final TextView mapInfoTitle2;

  private MapInfoWindow2Binding(@NonNull LinearLayout rootView, @NonNull LinearLayout infoRoot2,
      @NonNull ImageView mapInfoIcon2, @NonNull TextView mapInfoTitle2) {
    this.rootView = rootView;
    this.infoRoot2 = infoRoot2;
    this.mapInfoIcon2 = mapInfoIcon2;
    this.mapInfoTitle2 = mapInfoTitle2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapInfoWindow2Binding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's XML layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapInfoWindow2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent supplies only layout params; a true attachToParent adds the
    // view below and needs a non-null parent.
    View root = inflater.inflate(R.layout.map_info_window2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapInfoWindow2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a LinearLayout throws ClassCastException
      // even when both children exist.
      LinearLayout infoRoot2 = (LinearLayout) rootView;

      id = R.id.map_info_icon2;
      ImageView mapInfoIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (mapInfoIcon2 == null) {
        break missingId;
      }

      id = R.id.map_info_title2;
      TextView mapInfoTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (mapInfoTitle2 == null) {
        break missingId;
      }

      return new MapInfoWindow2Binding((LinearLayout) rootView, infoRoot2, mapInfoIcon2,
          mapInfoTitle2);
    }
    // Reached only after a break; id is the last id assigned, so the message names the missing
    // child, e.g. map_info_title2 if only the title is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
