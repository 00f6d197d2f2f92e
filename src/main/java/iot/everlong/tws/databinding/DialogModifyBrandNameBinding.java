/*
 * Binds dialog_modify_brand_name, a ConstraintLayout root with five required children. The inflate
 * overloads build the tree and hand its root to bind. bind fetches each child by id, stops at the
 * first missing one and throws a NullPointerException with that id's name. The complete set is
 * stored in final public fields.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import iot.everlong.tws.R;

public final class DialogModifyBrandNameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView cancelBtn;

  /**
   * Here contentContainer is a FrameLayout, while dialog_balance_input uses the same id name for
   * an edit text; each binding fixes the type through its own field.
   */
  @NonNull
  public final FrameLayout contentContainer;

  /**
   * A ConstraintLayout child found by id, distinct from the private rootView field.
   */
  @NonNull
  public final ConstraintLayout dialogContainer;

  @NonNull
  public final AppCompatTextView dialogTitleIv;

  @NonNull
  public final AppCompatTextView sureBtn;

  private DialogModifyBrandNameBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView cancelBtn, @NonNull FrameLayout contentContainer,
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
  public static DialogModifyBrandNameBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching; the root's layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogModifyBrandNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so it returns the layout root; attaching is left to addView.
    View root = inflater.inflate(R.layout.dialog_modify_brand_name, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true makes this throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * cancelBtn is checked first and sureBtn last. Example: a layout lacking contentContainer fails
   * naming contentContainer, and the three later ids are not searched.
   */
  @NonNull
  public static DialogModifyBrandNameBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      id = R.id.cancelBtn;
      AppCompatTextView cancelBtn = rootView.findViewById(id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      // If the view under this id is not a FrameLayout, the generic cast on assignment throws
      // ClassCastException rather than breaking out.
      FrameLayout contentContainer = rootView.findViewById(id);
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

      // The root cast to ConstraintLayout runs only once all five children are found.
      return new DialogModifyBrandNameBinding((ConstraintLayout) rootView, cancelBtn,
          contentContainer, dialogContainer, dialogTitleIv, sureBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
