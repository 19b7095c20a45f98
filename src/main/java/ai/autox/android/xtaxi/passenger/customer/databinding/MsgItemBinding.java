/*
 * Wraps the msg_item layout: left-side and right-side message and time texts, a left container, a
 * divider and a reply list, all held next to the root. The inflate overloads build the tree and
 * pass it to bind. bind resolves all seven children by id before calling the private constructor,
 * so a returned instance never has a null field. If any child is missing, bind throws instead of
 * returning.
 */
package ai.autox.android.xtaxi.passenger.customer.databinding;

import ai.autox.android.xtaxi.passenger.customer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MsgItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView leftMsg;

  @NonNull
  public final TextView leftTime;

  @NonNull
  public final LinearLayout leftWidget;

  @NonNull
  public final LinearLayout msgDivider;

  @NonNull
  public final LinearLayout replyList;

  @NonNull
  public final TextView rightMsg;

  @NonNull
  public final TextView rightTime;

  private MsgItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView leftMsg,
      @NonNull TextView leftTime, @NonNull LinearLayout leftWidget,
      @NonNull LinearLayout msgDivider, @NonNull LinearLayout replyList,
      @NonNull TextView rightMsg, @NonNull TextView rightTime) {
    this.rootView = rootView;
    this.leftMsg = leftMsg;
    this.leftTime = leftTime;
    this.leftWidget = leftWidget;
    this.msgDivider = msgDivider;
    this.replyList = replyList;
    this.rightMsg = rightMsg;
    this.rightTime = rightTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MsgItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does no attachment, so the caller must add the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsgItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params for the root; attaching is done separately below.
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.msg_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsgItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups go left_msg, left_time, left_widget, msg_divider, reply_list, right_msg, right_time,
    // each setting id before its search. The first null stops the search, so later views are not
    // checked and only that first missing id is reported.
    missingId: {
      id = R.id.left_msg;
      TextView leftMsg = ViewBindings.findChildViewById(rootView, id);
      if (leftMsg == null) {
        break missingId;
      }

      id = R.id.left_time;
      TextView leftTime = ViewBindings.findChildViewById(rootView, id);
      if (leftTime == null) {
        break missingId;
      }

      id = R.id.left_widget;
      LinearLayout leftWidget = ViewBindings.findChildViewById(rootView, id);
      if (leftWidget == null) {
        break missingId;
      }

      id = R.id.msg_divider;
      LinearLayout msgDivider = ViewBindings.findChildViewById(rootView, id);
      if (msgDivider == null) {
        break missingId;
      }

      id = R.id.reply_list;
      LinearLayout replyList = ViewBindings.findChildViewById(rootView, id);
      if (replyList == null) {
        break missingId;
      }

      id = R.id.right_msg;
      TextView rightMsg = ViewBindings.findChildViewById(rootView, id);
      if (rightMsg == null) {
        break missingId;
      }

      id = R.id.right_time;
      TextView rightTime = ViewBindings.findChildViewById(rootView, id);
      if (rightTime == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException even
      // after all seven lookups succeed.
      return new MsgItemBinding((ConstraintLayout) rootView, leftMsg, leftTime, leftWidget,
          msgDivider, replyList, rightMsg, rightTime);
    }
    // Reached only through a break. For example, with reply_list absent, the first four lookups
    // succeed, id holds R.id.reply_list, and the message ends in id/reply_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
