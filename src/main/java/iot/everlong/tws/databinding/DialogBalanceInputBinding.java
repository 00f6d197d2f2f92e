/*
 * Binds dialog_balance_input, a ConstraintLayout root with five required children found by id. The
 * inflate overloads produce the tree and delegate to bind. bind checks the children in a fixed
 * order and reports the first missing one through a NullPointerException carrying its resource
 * name. The binding holds each child in a final public field for the dialog code to use.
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

public final class DialogBalanceInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView cancelBtn;

  /**
   * The id name contentContainer is shared with other layouts, where it names a FrameLayout; here
   * the same R.id value must resolve to an AppCompatEditText.
   */
  @NonNull
  public final AppCompatEditText contentContainer;

  /**
   * A ConstraintLayout found by lookup beneath the root, held separately from rootView.
   */
  @NonNull
  public final ConstraintLayout dialogContainer;

  @NonNull
  public final AppCompatTextView dialogTitleIv;

  @NonNull
  public final AppCompatTextView sureBtn;

  private DialogBalanceInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView cancelBtn, @NonNull AppCompatEditText contentContainer,
      @NonNull ConstraintLayout dialogContainer, @NonNull AppCompatTextView dialogTitleIv,
      @NonNull AppCompatTextView sureBtn) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.contentContainer = contentContainer;
    this.dialogContainer = dialogContainer;
    this.dialogTitleIv = dialogTitleIv;
    this.sureBtn = sureBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBalanceInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, no attaching; the caller must add the root to a window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBalanceInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the return value the layout root; the addView below attaches it when asked.
    View root = inflater.inflate(R.layout.dialog_balance_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order is cancelBtn, contentContainer, dialogContainer, dialogTitleIv, sureBtn. Example: a
   * layout missing both dialogTitleIv and sureBtn fails with the name of dialogTitleIv only.
   */
  @NonNull
  public static DialogBalanceInputBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      id = R.id.cancelBtn;
      AppCompatTextView cancelBtn = rootView.findViewById(id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      // findViewById is generic, so if the view with this id is not an AppCompatEditText, the
      // assignment throws ClassCastException instead of taking the missing-view path.
      AppCompatEditText contentContainer = rootView.findViewById(id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.dialogContainer;
      ConstraintLayout dialogContainer = rootView.findViewById(id);
      if (dialogContainer == null) {
        break missingId;
      }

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

      // The root cast to ConstraintLayout happens only after all five lookups succeed.
      return new DialogBalanceInputBinding((ConstraintLayout) rootView, cancelBtn, contentContainer,
          dialogContainer, dialogTitleIv, sureBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
