/*
 * Binds dialog_modify_name_view, a ConstraintLayout root holding an AppCompatEditText and an
 * AppCompatTextView. inflate creates the tree and bind resolves both children by id. A failed
 * lookup throws a NullPointerException naming the missing id, and success gives final public
 * fields for the caller.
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

public final class DialogModifyNameViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatEditText nameEdt;

  @NonNull
  public final AppCompatTextView namePrefixTv;

  private DialogModifyNameViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText nameEdt, @NonNull AppCompatTextView namePrefixTv) {
    this.rootView = rootView;
    this.nameEdt = nameEdt;
    this.namePrefixTv = namePrefixTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogModifyNameViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates without a parent or attaching, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogModifyNameViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the return value the layout root; addView below attaches it only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_modify_name_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * nameEdt is searched before namePrefixTv, so if both are absent the message names nameEdt.
   */
  @NonNull
  public static DialogModifyNameViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      id = R.id.nameEdt;
      // The generic lookup casts to AppCompatEditText, so a differently typed view under this id
      // throws ClassCastException.
      AppCompatEditText nameEdt = rootView.findViewById(id);
      if (nameEdt == null) {
        break missingId;
      }

      id = R.id.namePrefixTv;
      AppCompatTextView namePrefixTv = rootView.findViewById(id);
      if (namePrefixTv == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new DialogModifyNameViewBinding((ConstraintLayout) rootView, nameEdt, namePrefixTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
