/*
 * Binds the map_info_window_startpoint layout, a LinearLayout root holding an ImageView icon and a
 * TextView title. inflate creates the view tree and hands its root to bind, which looks up both
 * children by ID and builds the binding only when each is present. infoRoot and getRoot return the
 * same root object.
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

public final class MapInfoWindowStartpointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout infoRoot;

  @NonNull
  public final ImageView mapInfoIcon;

  @NonNull
  public final TextView mapInfoTitle;

  private MapInfoWindowStartpointBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout infoRoot, @NonNull ImageView mapInfoIcon,
      @NonNull TextView mapInfoTitle) {
    this.rootView = rootView;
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
  public static MapInfoWindowStartpointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the parent must be non-null, since the root is added to it after
   * inflation.
   */
  @NonNull
  public static MapInfoWindowStartpointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here so inflate returns the new layout root, which bind needs, while
    // a non-null parent still provides its layout parameters.
    View root = inflater.inflate(R.layout.map_info_window_startpoint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapInfoWindowStartpointBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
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

      return new MapInfoWindowStartpointBinding((LinearLayout) rootView, infoRoot, mapInfoIcon,
          mapInfoTitle);
    }
    // Only the first missing child is named. If both are absent, the message cites map_info_icon,
    // because the icon lookup breaks out before the title is tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
