/*
 * View binding for map_icon, whose whole layout is one ImageView; inflate builds it and bind wraps
 * it, so getRoot and mapInfoIcon are the same view.
 */
package ai.autox.android.xtaxi.passenger.map.databinding;

import ai.autox.android.xtaxi.passenger.map.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class MapIconBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView mapInfoIcon;

  private MapIconBinding(@NonNull ImageView rootView, @NonNull ImageView mapInfoIcon) {
    this.rootView = rootView;
    this.mapInfoIcon = mapInfoIcon;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static MapIconBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapIconBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false lets the parent supply layout params only; attaching happens
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.map_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapIconBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup is needed: the icon is the root itself, cast to ImageView.
    ImageView mapInfoIcon = (ImageView) rootView;

    return new MapIconBinding((ImageView) rootView, mapInfoIcon);
  }
}
