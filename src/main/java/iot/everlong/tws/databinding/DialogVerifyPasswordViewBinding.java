/*
 * Wraps the dialog_verify_password_view layout, whose root is itself the password edit text, so
 * there are no child lookups: bind checks the root for null and stores the same view as both root
 * and passwordEdt.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import iot.everlong.tws.R;

public final class DialogVerifyPasswordViewBinding implements ViewBinding {
  @NonNull
  private final AppCompatEditText rootView;

  @NonNull
  public final AppCompatEditText passwordEdt;

  private DialogVerifyPasswordViewBinding(@NonNull AppCompatEditText rootView,
      @NonNull AppCompatEditText passwordEdt) {
    this.rootView = rootView;
    this.passwordEdt = passwordEdt;
  }

  @Override
  @NonNull
  public AppCompatEditText getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVerifyPasswordViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVerifyPasswordViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below rather than by the inflater, so attachToParent set to
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_verify_password_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVerifyPasswordViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both fields point to one object; the cast throws ClassCastException if the root is not an
    // AppCompatEditText.
    AppCompatEditText passwordEdt = (AppCompatEditText) rootView;

    return new DialogVerifyPasswordViewBinding((AppCompatEditText) rootView, passwordEdt);
  }
}
