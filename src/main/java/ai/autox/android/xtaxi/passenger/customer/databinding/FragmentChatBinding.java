/*
 * Wraps the fragment_chat layout: an input field, a send button, the message list inside a
 * pull-to-refresh container, an input panel and a title bar. The inflate overloads build the tree
 * and pass it to bind, which looks up each child by id and returns either a fully populated holder
 * or throws. The chatRoot field is the root view itself rather than a looked-up child, so chatRoot
 * and getRoot return the same object.
 */
package ai.autox.android.xtaxi.passenger.customer.databinding;

import ai.autox.android.xtaxi.passenger.customer.R;
import ai.autox.android.xtaxi.passenger.ui.view.XTaxiTitleBar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentChatBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText chatInputText;

  @NonNull
  public final RecyclerView chatRecyclerView;

  @NonNull
  public final SmartRefreshLayout chatRefreshLayout;

  /**
   * Holds the same object as rootView. It is taken from the root directly, never searched for by
   * id.
   */
  @NonNull
  public final RelativeLayout chatRoot;

  @NonNull
  public final ImageView chatSend;

  @NonNull
  public final LinearLayout inputPanel;

  @NonNull
  public final XTaxiTitleBar titleBar;

  private FragmentChatBinding(@NonNull RelativeLayout rootView, @NonNull EditText chatInputText,
      @NonNull RecyclerView chatRecyclerView, @NonNull SmartRefreshLayout chatRefreshLayout,
      @NonNull RelativeLayout chatRoot, @NonNull ImageView chatSend,
      @NonNull LinearLayout inputPanel, @NonNull XTaxiTitleBar titleBar) {
    this.rootView = rootView;
    this.chatInputText = chatInputText;
    this.chatRecyclerView = chatRecyclerView;
    this.chatRefreshLayout = chatRefreshLayout;
    this.chatRoot = chatRoot;
    this.chatSend = chatSend;
    this.inputPanel = inputPanel;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does no attachment; the caller must add the returned root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to produce layout params for the root. Attaching is done below, and
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in the fixed order input text, recycler view, refresh layout, send, input panel,
    // title bar. Each step assigns id first, so a break leaves id naming the first view that was
    // absent.
    missingId: {
      id = R.id.chat_input_text;
      EditText chatInputText = ViewBindings.findChildViewById(rootView, id);
      if (chatInputText == null) {
        break missingId;
      }

      id = R.id.chat_recycler_view;
      RecyclerView chatRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (chatRecyclerView == null) {
        break missingId;
      }

      id = R.id.chat_refreshLayout;
      SmartRefreshLayout chatRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatRefreshLayout == null) {
        break missingId;
      }

      // This step has no lookup and no null check, so it can never break out. The cast throws if
      // the root is not a RelativeLayout, and that happens before any later lookup is attempted.
      RelativeLayout chatRoot = (RelativeLayout) rootView;

      id = R.id.chat_send;
      ImageView chatSend = ViewBindings.findChildViewById(rootView, id);
      if (chatSend == null) {
        break missingId;
      }

      id = R.id.input_panel;
      LinearLayout inputPanel = ViewBindings.findChildViewById(rootView, id);
      if (inputPanel == null) {
        break missingId;
      }

      id = R.id.titleBar;
      XTaxiTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root is cast a second time here for the rootView field. By this point the cast has
      // already succeeded above, so it cannot fail.
      return new FragmentChatBinding((RelativeLayout) rootView, chatInputText, chatRecyclerView,
          chatRefreshLayout, chatRoot, chatSend, inputPanel, titleBar);
    }
    // Reached only through a break. For example, if every view up to chat_send is found but
    // input_panel is absent, id holds R.id.input_panel and the message ends in id/input_panel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
