/*
 * Binds the activity_pressure_sensitive layout: a ConstraintLayout root with matching left and
 * right sets, each made of a LinearLayoutCompat container, a hint text, a SeekBar and a value
 * text, plus a reverseDefaultBtn text view. inflate creates the tree and hands its root to bind.
 * bind resolves the nine children by id and builds the object only when all are present; otherwise
 * it throws with the name of the first missing id.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import iot.everlong.tws.R;

public final class ActivityPressureSensitiveBinding implements ViewBinding {
  /**
   * Private root; getRoot returns it typed as ConstraintLayout, matching the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat leftContainer;

  @NonNull
  public final AppCompatTextView leftHintTv;

  @NonNull
  public final SeekBar leftSeekBar;

  @NonNull
  public final AppCompatTextView leftValueTv;

  @NonNull
  public final AppCompatTextView reverseDefaultBtn;

  @NonNull
  public final LinearLayoutCompat rightContainer;

  @NonNull
  public final AppCompatTextView rightHintTv;

  @NonNull
  public final SeekBar rightSeekBar;

  @NonNull
  public final AppCompatTextView rightValueTv;

  /**
   * Private; only bind calls it, once every lookup has returned a view, so no field is ever null.
   */
  private ActivityPressureSensitiveBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat leftContainer, @NonNull AppCompatTextView leftHintTv,
      @NonNull SeekBar leftSeekBar, @NonNull AppCompatTextView leftValueTv,
      @NonNull AppCompatTextView reverseDefaultBtn, @NonNull LinearLayoutCompat rightContainer,
      @NonNull AppCompatTextView rightHintTv, @NonNull SeekBar rightSeekBar,
      @NonNull AppCompatTextView rightValueTv) {
    this.rootView = rootView;
    this.leftContainer = leftContainer;
    this.leftHintTv = leftHintTv;
    this.leftSeekBar = leftSeekBar;
    this.leftValueTv = leftValueTv;
    this.reverseDefaultBtn = reverseDefaultBtn;
    this.rightContainer = rightContainer;
    this.rightHintTv = rightHintTv;
    this.rightSeekBar = rightSeekBar;
    this.rightValueTv = rightValueTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPressureSensitiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPressureSensitiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root's layout attributes resolve into LayoutParams for that
    // container; attachment is left to the next step.
    View root = inflater.inflate(R.layout.activity_pressure_sensitive, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The given view must be a ConstraintLayout whose subtree contains all nine ids. A wrong root
   * type fails at the cast only after every lookup has passed.
   */
  @NonNull
  public static ActivityPressureSensitiveBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress so a missing view can be reported by name.
    int id;
    // Each step sets id before searching, so a break reports the right view. Example: if
    // leftContainer, leftHintTv and leftSeekBar are found but leftValueTv is not, id is left at
    // R.id.leftValueTv and that name appears in the exception.
    missingId: {
      id = R.id.leftContainer;
      LinearLayoutCompat leftContainer = rootView.findViewById(id);
      if (leftContainer == null) {
        break missingId;
      }

      id = R.id.leftHintTv;
      AppCompatTextView leftHintTv = rootView.findViewById(id);
      if (leftHintTv == null) {
        break missingId;
      }

      id = R.id.leftSeekBar;
      // A child with this id but of a class other than SeekBar raises ClassCastException on
      // assignment, not the missing-view error.
      SeekBar leftSeekBar = rootView.findViewById(id);
      if (leftSeekBar == null) {
        break missingId;
      }

      id = R.id.leftValueTv;
      AppCompatTextView leftValueTv = rootView.findViewById(id);
      if (leftValueTv == null) {
        break missingId;
      }

      id = R.id.reverseDefaultBtn;
      AppCompatTextView reverseDefaultBtn = rootView.findViewById(id);
      if (reverseDefaultBtn == null) {
        break missingId;
      }

      id = R.id.rightContainer;
      LinearLayoutCompat rightContainer = rootView.findViewById(id);
      if (rightContainer == null) {
        break missingId;
      }

      id = R.id.rightHintTv;
      AppCompatTextView rightHintTv = rootView.findViewById(id);
      if (rightHintTv == null) {
        break missingId;
      }

      id = R.id.rightSeekBar;
      SeekBar rightSeekBar = rootView.findViewById(id);
      if (rightSeekBar == null) {
        break missingId;
      }

      id = R.id.rightValueTv;
      AppCompatTextView rightValueTv = rootView.findViewById(id);
      if (rightValueTv == null) {
        break missingId;
      }

      return new ActivityPressureSensitiveBinding((ConstraintLayout) rootView, leftContainer,
          leftHintTv, leftSeekBar, leftValueTv, reverseDefaultBtn, rightContainer, rightHintTv,
          rightSeekBar, rightValueTv);
    }
    // Converts the failing id into its resource name so the message identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
