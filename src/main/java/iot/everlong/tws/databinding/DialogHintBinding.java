/*
 * Binds dialog_hint, a ConstraintLayout root with a ProgressBar and an AppCompatTextView. inflate
 * builds the tree and passes it to bind, which resolves both children by id. The binding is built
 * only when both are found; otherwise bind throws a NullPointerException naming the first missing
 * id.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import iot.everlong.tws.R;

public final class DialogHintBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar hintProgressBar;

  @NonNull
  public final AppCompatTextView hintTv;

  private DialogHintBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar hintProgressBar, @NonNull AppCompatTextView hintTv) {
    this.rootView = rootView;
    this.hintProgressBar = hintProgressBar;
    this.hintTv = hintTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHintBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root that bind expects.
    View root = inflater.inflate(R.layout.dialog_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * hintProgressBar is searched first; if it is absent, hintTv is never looked up.
   */
  @NonNull
  public static DialogHintBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      id = R.id.hintProgressBar;
      ProgressBar hintProgressBar = rootView.findViewById(id);
      if (hintProgressBar == null) {
        break missingId;
      }

      id = R.id.hintTv;
      // The generic lookup casts to AppCompatTextView, so a view of another type under this id
      // throws ClassCastException.
      AppCompatTextView hintTv = rootView.findViewById(id);
      if (hintTv == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new DialogHintBinding((ConstraintLayout) rootView, hintProgressBar, hintTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
