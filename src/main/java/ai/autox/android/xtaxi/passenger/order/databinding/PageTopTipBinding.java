/*
 * Wraps the page_top_tip layout, whose root is a single TextView, exposing it as pageTopTip and
 * via getRoot. The inflate overloads create the view and delegate to bind, which checks for null
 * and casts without any child lookup.
 */
package ai.autox.android.xtaxi.passenger.order.databinding;

import ai.autox.android.xtaxi.passenger.order.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class PageTopTipBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView pageTopTip;

  private PageTopTipBinding(@NonNull TextView rootView, @NonNull TextView pageTopTip) {
    this.rootView = rootView;
    this.pageTopTip = pageTopTip;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PageTopTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageTopTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because attaching is done separately with
    // parent.addView.
    View root = inflater.inflate(R.layout.page_top_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageTopTipBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // pageTopTip and rootView end up as the same object; any root that is not a TextView throws
    // ClassCastException.
    TextView pageTopTip = (TextView) rootView;

    return new PageTopTipBinding((TextView) rootView, pageTopTip);
  }
}
