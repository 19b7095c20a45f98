/*
 * Holds typed references to every view of the dialog_taxi_waiting layout that bind requires: the
 * root ConstraintLayout, a check image and message, four ConstraintLayout Groups and the image
 * views named after them. Both inflate methods produce a root view and hand it to bind. bind
 * checks 26 child ids in a fixed order and passes them, with the root, to the private constructor.
 * The root is exposed twice, through getRoot() and as carCheckRoot, because bind takes
 * carCheckRoot from the root rather than from a lookup. Any missing child stops binding with a
 * NullPointerException that names the first absent id.
 */
package ai.autox.android.xtaxi.passenger.order.databinding;

import ai.autox.android.xtaxi.passenger.order.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogTaxiWaitingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind assigns it from the root before any lookup, so it is never one
   * of the root's children.
   */
  @NonNull
  public final ConstraintLayout carCheckRoot;

  @NonNull
  public final AppCompatImageView checkCar;

  @NonNull
  public final TextView checkMsg;

  /**
   * ConstraintLayout applies visibility set on a Group to the views it references; bind checks
   * only that the Group exists, not which views it lists.
   */
  @NonNull
  public final Group part1;

  /**
   * part11 through part18 come from ids part1_1 to part1_8; the field name drops the underscore,
   * so part11 means part1_1, not an eleventh part.
   */
  @NonNull
  public final AppCompatImageView part11;

  @NonNull
  public final AppCompatImageView part12;

  @NonNull
  public final AppCompatImageView part13;

  @NonNull
  public final AppCompatImageView part14;

  @NonNull
  public final AppCompatImageView part15;

  @NonNull
  public final AppCompatImageView part16;

  @NonNull
  public final AppCompatImageView part17;

  @NonNull
  public final AppCompatImageView part18;

  /**
   * Like part1, this Group and the images bound after it are checked as separate views, and each
   * must exist on its own.
   */
  @NonNull
  public final Group part2;

  @NonNull
  public final AppCompatImageView part2Down;

  @NonNull
  public final AppCompatImageView part2Up;

  @NonNull
  public final Group part3;

  @NonNull
  public final AppCompatImageView part3Down;

  @NonNull
  public final AppCompatImageView part3Left;

  @NonNull
  public final AppCompatImageView part3LeftCircle;

  @NonNull
  public final AppCompatImageView part3Right;

  @NonNull
  public final AppCompatImageView part3RightCircle;

  @NonNull
  public final AppCompatImageView part3Up;

  @NonNull
  public final Group part4;

  @NonNull
  public final AppCompatImageView part4Down;

  @NonNull
  public final AppCompatImageView part4Left;

  @NonNull
  public final AppCompatImageView part4Right;

  @NonNull
  public final AppCompatImageView part4Up;

  /**
   * Arguments are positional and in the same order bind finds them; swapping two of the many
   * AppCompatImageView parameters still compiles but binds the wrong views to the fields.
   */
  private DialogTaxiWaitingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout carCheckRoot, @NonNull AppCompatImageView checkCar,
      @NonNull TextView checkMsg, @NonNull Group part1, @NonNull AppCompatImageView part11,
      @NonNull AppCompatImageView part12, @NonNull AppCompatImageView part13,
      @NonNull AppCompatImageView part14, @NonNull AppCompatImageView part15,
      @NonNull AppCompatImageView part16, @NonNull AppCompatImageView part17,
      @NonNull AppCompatImageView part18, @NonNull Group part2, @NonNull AppCompatImageView part2Down,
      @NonNull AppCompatImageView part2Up, @NonNull Group part3,
      @NonNull AppCompatImageView part3Down, @NonNull AppCompatImageView part3Left,
      @NonNull AppCompatImageView part3LeftCircle, @NonNull AppCompatImageView part3Right,
      @NonNull AppCompatImageView part3RightCircle, @NonNull AppCompatImageView part3Up,
      @NonNull Group part4, @NonNull AppCompatImageView part4Down,
      @NonNull AppCompatImageView part4Left, @NonNull AppCompatImageView part4Right,
      @NonNull AppCompatImageView part4Up) {
    this.rootView = rootView;
    this.carCheckRoot = carCheckRoot;
    this.checkCar = checkCar;
    this.checkMsg = checkMsg;
    this.part1 = part1;
    this.part11 = part11;
    this.part12 = part12;
    this.part13 = part13;
    this.part14 = part14;
    this.part15 = part15;
    this.part16 = part16;
    this.part17 = part17;
    this.part18 = part18;
    this.part2 = part2;
    this.part2Down = part2Down;
    this.part2Up = part2Up;
    this.part3 = part3;
    this.part3Down = part3Down;
    this.part3Left = part3Left;
    this.part3LeftCircle = part3LeftCircle;
    this.part3Right = part3Right;
    this.part3RightCircle = part3RightCircle;
    this.part3Up = part3Up;
    this.part4 = part4;
    this.part4Down = part4Down;
    this.part4Left = part4Left;
    this.part4Right = part4Right;
    this.part4Up = part4Up;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTaxiWaitingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root's layout_* attributes get no parent to resolve
    // against; the caller must attach the root and set its params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTaxiWaitingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; when attachToParent is true, parent must be
    // non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_taxi_waiting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTaxiWaitingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each lookup sets id before it runs, so a break carries the id that failed; for example, if
    // every view through part3_left_circle is found but part3_right is not, the exception names
    // part3_right and the later ids are never checked.
    missingId: {
      // The cast runs before any lookup, so a root of another type fails at once with
      // ClassCastException. findChildViewById searches only below the root, so the root's own id
      // is never looked up.
      ConstraintLayout carCheckRoot = (ConstraintLayout) rootView;

      id = R.id.check_car;
      AppCompatImageView checkCar = ViewBindings.findChildViewById(rootView, id);
      if (checkCar == null) {
        break missingId;
      }

      id = R.id.check_msg;
      TextView checkMsg = ViewBindings.findChildViewById(rootView, id);
      if (checkMsg == null) {
        break missingId;
      }

      // Groups are looked up like plain views, since a Group is itself a View inside the
      // ConstraintLayout tree.
      id = R.id.part1;
      Group part1 = ViewBindings.findChildViewById(rootView, id);
      if (part1 == null) {
        break missingId;
      }

      id = R.id.part1_1;
      AppCompatImageView part11 = ViewBindings.findChildViewById(rootView, id);
      if (part11 == null) {
        break missingId;
      }

      id = R.id.part1_2;
      AppCompatImageView part12 = ViewBindings.findChildViewById(rootView, id);
      if (part12 == null) {
        break missingId;
      }

      id = R.id.part1_3;
      AppCompatImageView part13 = ViewBindings.findChildViewById(rootView, id);
      if (part13 == null) {
        break missingId;
      }

      id = R.id.part1_4;
      AppCompatImageView part14 = ViewBindings.findChildViewById(rootView, id);
      if (part14 == null) {
        break missingId;
      }

      id = R.id.part1_5;
      AppCompatImageView part15 = ViewBindings.findChildViewById(rootView, id);
      if (part15 == null) {
        break missingId;
      }

      id = R.id.part1_6;
      AppCompatImageView part16 = ViewBindings.findChildViewById(rootView, id);
      if (part16 == null) {
        break missingId;
      }

      id = R.id.part1_7;
      AppCompatImageView part17 = ViewBindings.findChildViewById(rootView, id);
      if (part17 == null) {
        break missingId;
      }

      id = R.id.part1_8;
      AppCompatImageView part18 = ViewBindings.findChildViewById(rootView, id);
      if (part18 == null) {
        break missingId;
      }

      id = R.id.part2;
      Group part2 = ViewBindings.findChildViewById(rootView, id);
      if (part2 == null) {
        break missingId;
      }

      id = R.id.part2_down;
      AppCompatImageView part2Down = ViewBindings.findChildViewById(rootView, id);
      if (part2Down == null) {
        break missingId;
      }

      id = R.id.part2_up;
      AppCompatImageView part2Up = ViewBindings.findChildViewById(rootView, id);
      if (part2Up == null) {
        break missingId;
      }

      id = R.id.part3;
      Group part3 = ViewBindings.findChildViewById(rootView, id);
      if (part3 == null) {
        break missingId;
      }

      id = R.id.part3_down;
      AppCompatImageView part3Down = ViewBindings.findChildViewById(rootView, id);
      if (part3Down == null) {
        break missingId;
      }

      id = R.id.part3_left;
      AppCompatImageView part3Left = ViewBindings.findChildViewById(rootView, id);
      if (part3Left == null) {
        break missingId;
      }

      id = R.id.part3_left_circle;
      AppCompatImageView part3LeftCircle = ViewBindings.findChildViewById(rootView, id);
      if (part3LeftCircle == null) {
        break missingId;
      }

      id = R.id.part3_right;
      AppCompatImageView part3Right = ViewBindings.findChildViewById(rootView, id);
      if (part3Right == null) {
        break missingId;
      }

      id = R.id.part3_right_circle;
      AppCompatImageView part3RightCircle = ViewBindings.findChildViewById(rootView, id);
      if (part3RightCircle == null) {
        break missingId;
      }

      id = R.id.part3_up;
      AppCompatImageView part3Up = ViewBindings.findChildViewById(rootView, id);
      if (part3Up == null) {
        break missingId;
      }

      id = R.id.part4;
      Group part4 = ViewBindings.findChildViewById(rootView, id);
      if (part4 == null) {
        break missingId;
      }

      id = R.id.part4_down;
      AppCompatImageView part4Down = ViewBindings.findChildViewById(rootView, id);
      if (part4Down == null) {
        break missingId;
      }

      id = R.id.part4_left;
      AppCompatImageView part4Left = ViewBindings.findChildViewById(rootView, id);
      if (part4Left == null) {
        break missingId;
      }

      id = R.id.part4_right;
      AppCompatImageView part4Right = ViewBindings.findChildViewById(rootView, id);
      if (part4Right == null) {
        break missingId;
      }

      id = R.id.part4_up;
      AppCompatImageView part4Up = ViewBindings.findChildViewById(rootView, id);
      if (part4Up == null) {
        break missingId;
      }

      // rootView and carCheckRoot receive the same object, and the root is cast a second time
      // here.
      return new DialogTaxiWaitingBinding((ConstraintLayout) rootView, carCheckRoot, checkCar,
          checkMsg, part1, part11, part12, part13, part14, part15, part16, part17, part18, part2,
          part2Down, part2Up, part3, part3Down, part3Left, part3LeftCircle, part3Right,
          part3RightCircle, part3Up, part4, part4Down, part4Left, part4Right, part4Up);
    }
    // getResourceName turns the int id into a readable name such as <package>:id/part3_up, so the
    // message shows the layout id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
