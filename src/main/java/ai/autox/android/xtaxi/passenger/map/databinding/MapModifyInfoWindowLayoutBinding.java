/*
 * Binds the map_modify_info_window_layout layout, whose LinearLayout root also serves as
 * endTopInfo and holds a TextView modifyEnd. inflate creates the tree and gives its root to bind,
 * which finds modifyEnd by ID and returns a binding whose fields and getRoot callers use.
 */
package ai.autox.android.xtaxi.passenger.map.databinding;

import ai.autox.android.xtaxi.passenger.map.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MapModifyInfoWindowLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout endTopInfo;

  @NonNull
  public final TextView modifyEnd;

  private MapModifyInfoWindowLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout endTopInfo, @NonNull TextView modifyEnd) {
    this.rootView = rootView;
    this.endTopInfo = endTopInfo;
    this.modifyEnd = modifyEnd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapModifyInfoWindowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapModifyInfoWindowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root for bind; attaching, when requested,
    // is done next and requires a non-null parent.
    View root = inflater.inflate(R.layout.map_modify_info_window_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapModifyInfoWindowLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // endTopInfo is the root itself, so it and getRoot return the same object; the cast throws
      // ClassCastException if the root is another type.
      LinearLayout endTopInfo = (LinearLayout) rootView;

      id = R.id.modify_end;
      TextView modifyEnd = ViewBindings.findChildViewById(rootView, id);
      if (modifyEnd == null) {
        break missingId;
      }

      return new MapModifyInfoWindowLayoutBinding((LinearLayout) rootView, endTopInfo, modifyEnd);
    }
    // id can only hold modify_end here, since that is the one lookup in this method.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
