/*
 * Binds the web-view fragment layout and exposes a divider, an error-page stub, a title bar and
 * the web view as typed fields. inflate builds the tree detached, attaches it if asked, and hands
 * it to bind. bind finds the four required children by id in order and throws naming the first
 * missing one. The root ConstraintLayout is kept both as rootView and as webviewRoot.
 */
package ai.autox.android.xtaxi.core.common.databinding;

import ai.autox.android.xtaxi.core.common.R;
import ai.autox.android.xtaxi.passenger.ui.view.XTaxiTitleBar;
import ai.autox.android.xtaxi.passenger.ui.view.webview.DWebView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentWebviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  /**
   * A ViewStub stays empty until inflated and then removes itself from its parent, so after that
   * this field no longer refers to a view in the hierarchy.
   */
  @NonNull
  public final ViewStub errorPage;

  @NonNull
  public final XTaxiTitleBar titleBar;

  @NonNull
  public final DWebView webview;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final ConstraintLayout webviewRoot;

  private FragmentWebviewBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ViewStub errorPage, @NonNull XTaxiTitleBar titleBar, @NonNull DWebView webview,
      @NonNull ConstraintLayout webviewRoot) {
    this.rootView = rootView;
    this.divider = divider;
    this.errorPage = errorPage;
    this.titleBar = titleBar;
    this.webview = webview;
    this.webviewRoot = webviewRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false here keeps the returned view the layout root; any attaching is done by the
    // check below.
    View root = inflater.inflate(R.layout.fragment_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.error_page;
      ViewStub errorPage = ViewBindings.findChildViewById(rootView, id);
      if (errorPage == null) {
        break missingId;
      }

      id = R.id.title_bar;
      XTaxiTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.webview;
      DWebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // Needs a ConstraintLayout at the layout root; the cast runs only after every child lookup
      // succeeds.
      ConstraintLayout webviewRoot = (ConstraintLayout) rootView;

      return new FragmentWebviewBinding((ConstraintLayout) rootView, divider, errorPage, titleBar,
          webview, webviewRoot);
    }
    // Reached only by break, with id holding the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
