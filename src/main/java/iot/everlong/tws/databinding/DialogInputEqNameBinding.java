/*
 * Binds dialog_input_eq_name, a ConstraintLayout tree whose children are resolved by id in bind
 * after either inflate overload creates the tree. Unlike the other children, dialogOutContainer is
 * not looked up: it is the root itself, so only four lookups can fail. A failed lookup produces a
 * NullPointerException with the missing id's name, and success yields final public fields for the
 * dialog code.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import iot.everlong.tws.R;

public final class DialogInputEqNameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatEditText contentContainer;

  @NonNull
  public final ConstraintLayout dialogContainer;

  /**
   * Always the same object as rootView, because bind assigns it from the root instead of searching
   * for it.
   */
  @NonNull
  public final ConstraintLayout dialogOutContainer;

  @NonNull
  public final AppCompatTextView dialogTitleIv;

  @NonNull
  public final AppCompatTextView sureBtn;

  private DialogInputEqNameBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText contentContainer, @NonNull ConstraintLayout dialogContainer,
      @NonNull ConstraintLayout dialogOutContainer, @NonNull AppCompatTextView dialogTitleIv,
      @NonNull AppCompatTextView sureBtn) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.dialogContainer = dialogContainer;
    this.dialogOutContainer = dialogOutContainer;
    this.dialogTitleIv = dialogTitleIv;
    this.sureBtn = sureBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInputEqNameBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root stays detached until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInputEqNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root, not the parent; addView below
    // handles attaching.
    View root = inflater.inflate(R.layout.dialog_input_eq_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run contentContainer, dialogContainer, dialogTitleIv, sureBtn. Example: without
   * dialogContainer, the exception names dialogContainer and dialogTitleIv is never searched.
   */
  @NonNull
  public static DialogInputEqNameBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      id = R.id.contentContainer;
      // The id name contentContainer here resolves to an AppCompatEditText; a view of another type
      // under this id throws ClassCastException on assignment.
      AppCompatEditText contentContainer = rootView.findViewById(id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.dialogContainer;
      ConstraintLayout dialogContainer = rootView.findViewById(id);
      if (dialogContainer == null) {
        break missingId;
      }

      // No lookup and no null check, so this step cannot break out; if the root is not a
      // ConstraintLayout, the cast throws ClassCastException before dialogTitleIv is looked up.
      ConstraintLayout dialogOutContainer = (ConstraintLayout) rootView;

      id = R.id.dialogTitleIv;
      AppCompatTextView dialogTitleIv = rootView.findViewById(id);
      if (dialogTitleIv == null) {
        break missingId;
      }

      id = R.id.sureBtn;
      AppCompatTextView sureBtn = rootView.findViewById(id);
      if (sureBtn == null) {
        break missingId;
      }

      // rootView and dialogOutContainer are passed as the same object, so both fields point to one
      // view.
      return new DialogInputEqNameBinding((ConstraintLayout) rootView, contentContainer,
          dialogContainer, dialogOutContainer, dialogTitleIv, sureBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
