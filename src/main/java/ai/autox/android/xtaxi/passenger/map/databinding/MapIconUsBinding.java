/*
 * View binding for map_icon_us: a LinearLayout root with an ImageView child whose id is
 * map_info_icon. inflate builds the tree, and bind looks up the child or throws.
 */
package ai.autox.android.xtaxi.passenger.map.databinding;

import ai.autox.android.xtaxi.passenger.map.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MapIconUsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView mapInfoIcon;

  private MapIconUsBinding(@NonNull LinearLayout rootView, @NonNull ImageView mapInfoIcon) {
    this.rootView = rootView;
    this.mapInfoIcon = mapInfoIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapIconUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapIconUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.map_icon_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapIconUsBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labelled block on a missing view skips the return; id still holds the
    // id that failed, for the message below.
    missingId: {
      id = R.id.map_info_icon;
      ImageView mapInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (mapInfoIcon == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of any other type throws ClassCastException.
      return new MapIconUsBinding((LinearLayout) rootView, mapInfoIcon);
    }
    // Reached only on a failed lookup; the message ends with that id's resource name rather than
    // its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
