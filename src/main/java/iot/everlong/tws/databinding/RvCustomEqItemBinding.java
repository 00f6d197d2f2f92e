/*
 * Holds the views of one rv_custom_eq_item row: a ConstraintLayout root, the eqNameTv text view, a
 * selectBtn typed only as View, and the selectedCbx check box. The inflate overloads produce the
 * row and delegate to bind. Bind resolves the three children and builds the binding only if all
 * are present. Otherwise it throws a NullPointerException naming the first missing id.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import iot.everlong.tws.R;

public final class RvCustomEqItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView eqNameTv;

  /**
   * Typed as plain View, so any view class with this id satisfies bind, and callers get no
   * widget-specific methods from this field.
   */
  @NonNull
  public final View selectBtn;

  @NonNull
  public final CheckBox selectedCbx;

  private RvCustomEqItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView eqNameTv,
      @NonNull View selectBtn, @NonNull CheckBox selectedCbx) {
    this.rootView = rootView;
    this.eqNameTv = eqNameTv;
    this.selectBtn = selectBtn;
    this.selectedCbx = selectedCbx;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCustomEqItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Parent only supplies layout params unless attachToParent is true. In that case parent must be
   * non-null and receives the row via addView.
   */
  @NonNull
  public static RvCustomEqItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_custom_eq_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCustomEqItemBinding bind(@NonNull View rootView) {
    // Checks run in the order eqNameTv, selectBtn, selectedCbx. If the last two are both missing,
    // the message names only selectBtn, because the break happens at the first null.
    int id;
    missingId: {
      id = R.id.eqNameTv;
      TextView eqNameTv = rootView.findViewById(id);
      if (eqNameTv == null) {
        break missingId;
      }

      id = R.id.selectBtn;
      View selectBtn = rootView.findViewById(id);
      if (selectBtn == null) {
        break missingId;
      }

      id = R.id.selectedCbx;
      CheckBox selectedCbx = rootView.findViewById(id);
      if (selectedCbx == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new RvCustomEqItemBinding((ConstraintLayout) rootView, eqNameTv, selectBtn,
          selectedCbx);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
