/*
 * Gives typed access to the title_bar layout's back icon, title text and root frame. inflate
 * inflates the layout detached, adds it to the parent only on request, and hands the root to bind.
 * bind looks up each required child in turn. It either builds the binding or throws a
 * NullPointerException carrying the resource name of the first missing ID.
 */
package ai.autox.android.xtaxi.core.common.databinding;

import ai.autox.android.xtaxi.core.common.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TitleBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView pageBack;

  @NonNull
  public final TextView pageTitle;

  /**
   * This is the same object as the root view; bind casts the root instead of searching for a
   * child.
   */
  @NonNull
  public final FrameLayout titleBar;

  private TitleBarBinding(@NonNull FrameLayout rootView, @NonNull ImageView pageBack,
      @NonNull TextView pageTitle, @NonNull FrameLayout titleBar) {
    this.rootView = rootView;
    this.pageBack = pageBack;
    this.pageTitle = pageTitle;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleBarBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of the labeled block with id still holding the ID that failed,
    // so the message after the block names it. For example, a missing page_title skips the return
    // with id set to R.id.page_title.
    missingId: {
      id = R.id.page_back;
      ImageView pageBack = ViewBindings.findChildViewById(rootView, id);
      if (pageBack == null) {
        break missingId;
      }

      id = R.id.page_title;
      TextView pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      FrameLayout titleBar = (FrameLayout) rootView;

      return new TitleBarBinding((FrameLayout) rootView, pageBack, pageTitle, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
