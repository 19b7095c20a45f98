package ai.autox.android.xtaxi.passenger.customer.databinding;

import ai.autox.android.xtaxi.passenger.customer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Wraps the fragment_voice_call layout and exposes eight child views as final fields: hint texts,
 * the hang-up and speaker buttons, a state image and a zoom-out image. The inflate overloads build
 * the tree and hand it to bind. bind resolves every child by id and only then calls the private
 * constructor, so an instance always has all fields non-null; otherwise bind throws naming the
 * first id it could not find.
 */
public final class FragmentVoiceCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView errorHint;

  @NonNull
  public final ImageButton hangUp;

  @NonNull
  public final TextView hangUpHint;

  @NonNull
  public final ImageButton speaker;

  @NonNull
  public final TextView speakerHint;

  @NonNull
  public final TextView stateHint;

  @NonNull
  public final ImageView stateImage;

  @NonNull
  public final ImageView zoomOut;

  /**
   * Private, so bind is the only way to build an instance, which guarantees every argument has
   * passed its null check.
   */
  private FragmentVoiceCallBinding(@NonNull ConstraintLayout rootView, @NonNull TextView errorHint,
      @NonNull ImageButton hangUp, @NonNull TextView hangUpHint, @NonNull ImageButton speaker,
      @NonNull TextView speakerHint, @NonNull TextView stateHint, @NonNull ImageView stateImage,
      @NonNull ImageView zoomOut) {
    this.rootView = rootView;
    this.errorHint = errorHint;
    this.hangUp = hangUp;
    this.hangUpHint = hangUpHint;
    this.speaker = speaker;
    this.speakerHint = speakerHint;
    this.stateHint = stateHint;
    this.stateImage = stateImage;
    this.zoomOut = zoomOut;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoiceCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does no attachment, so the returned root is left unattached for the
    // caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVoiceCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching follows below, and attachToParent true
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_voice_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVoiceCallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // All eight lookups use the same pattern: set id, search under rootView, break on null. The
    // order is error_hint, hang_up, hang_up_hint, speaker, speaker_hint, state_hint, state_image,
    // zoom_out, and a missing view stops the search at that point.
    missingId: {
      id = R.id.error_hint;
      TextView errorHint = ViewBindings.findChildViewById(rootView, id);
      if (errorHint == null) {
        break missingId;
      }

      id = R.id.hang_up;
      ImageButton hangUp = ViewBindings.findChildViewById(rootView, id);
      if (hangUp == null) {
        break missingId;
      }

      id = R.id.hang_up_hint;
      TextView hangUpHint = ViewBindings.findChildViewById(rootView, id);
      if (hangUpHint == null) {
        break missingId;
      }

      id = R.id.speaker;
      ImageButton speaker = ViewBindings.findChildViewById(rootView, id);
      if (speaker == null) {
        break missingId;
      }

      id = R.id.speaker_hint;
      TextView speakerHint = ViewBindings.findChildViewById(rootView, id);
      if (speakerHint == null) {
        break missingId;
      }

      id = R.id.state_hint;
      TextView stateHint = ViewBindings.findChildViewById(rootView, id);
      if (stateHint == null) {
        break missingId;
      }

      id = R.id.state_image;
      ImageView stateImage = ViewBindings.findChildViewById(rootView, id);
      if (stateImage == null) {
        break missingId;
      }

      id = R.id.zoom_out;
      ImageView zoomOut = ViewBindings.findChildViewById(rootView, id);
      if (zoomOut == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise the cast throws ClassCastException even
      // though every child was found.
      return new FragmentVoiceCallBinding((ConstraintLayout) rootView, errorHint, hangUp, hangUpHint,
          speaker, speakerHint, stateHint, stateImage, zoomOut);
    }
    // Reached only through a break. For example, if only zoom_out is absent, the first seven
    // lookups succeed, id is left at R.id.zoom_out, and the message ends in id/zoom_out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
