/*
 * Binds the map_info_window_point layout, a LinearLayout root holding an ImageView icon and a
 * StrokeView title. inflate creates the layout and passes its root to bind. bind exposes the root
 * twice, through getRoot and through the public infoRoot3 field, and looks up the two children by
 * ID. A missing child ends in a NullPointerException naming its ID, so a built binding has no null
 * fields.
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

public final class MapInfoWindowPointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout infoRoot3;

  @NonNull
  public final ImageView mapInfoIcon;

  @NonNull
  public final StrokeView mapInfoTitle;

  private MapInfoWindowPointBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout infoRoot3, @NonNull ImageView mapInfoIcon,
      @NonNull StrokeView mapInfoTitle) {
    this.rootView = rootView;
    this.infoRoot3 = infoRoot3;
    this.mapInfoIcon = mapInfoIcon;
    this.mapInfoTitle = mapInfoTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapInfoWindowPointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapInfoWindowPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout parameters here; attaching happens below, so
    // inflate returns the layout root rather than the parent.
    View root = inflater.inflate(R.layout.map_info_window_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapInfoWindowPointBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another type fails with ClassCastException
      // before a missing child can be reported.
      LinearLayout infoRoot3 = (LinearLayout) rootView;

      id = R.id.map_info_icon;
      ImageView mapInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (mapInfoIcon == null) {
        break missingId;
      }

      id = R.id.map_info_title;
      StrokeView mapInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (mapInfoTitle == null) {
        break missingId;
      }

      return new MapInfoWindowPointBinding((LinearLayout) rootView, infoRoot3, mapInfoIcon,
          mapInfoTitle);
    }
    // id holds the ID of the lookup that failed; for example, it is map_info_title when the icon
    // was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
