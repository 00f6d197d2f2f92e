/*
 * Holds the views of one rv_balance_item row under a ConstraintLayout root. These are five
 * AppCompatTextView fields (addTv, frequencyTv, gainTv, minusTv, qValueTv) and the gainSeekBar
 * seek bar. Inflate turns the layout into views and always hands the root to bind, and bind can
 * also wrap a root inflated elsewhere. Bind fetches the six children one after another and stops
 * at the first absent one. Either every public field is non-null or no binding is created.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import iot.everlong.tws.R;

public final class RvBalanceItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView addTv;

  @NonNull
  public final AppCompatTextView frequencyTv;

  @NonNull
  public final SeekBar gainSeekBar;

  @NonNull
  public final AppCompatTextView gainTv;

  @NonNull
  public final AppCompatTextView minusTv;

  @NonNull
  public final AppCompatTextView qValueTv;

  private RvBalanceItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView addTv, @NonNull AppCompatTextView frequencyTv,
      @NonNull SeekBar gainSeekBar, @NonNull AppCompatTextView gainTv,
      @NonNull AppCompatTextView minusTv, @NonNull AppCompatTextView qValueTv) {
    this.rootView = rootView;
    this.addTv = addTv;
    this.frequencyTv = frequencyTv;
    this.gainSeekBar = gainSeekBar;
    this.gainTv = gainTv;
    this.minusTv = minusTv;
    this.qValueTv = qValueTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Detached form: the root gets no layout parameters from a parent and is not added to any
   * container.
   */
  @NonNull
  public static RvBalanceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvBalanceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // AttachToRoot stays false even when attaching, so the inflater returns the row root rather
    // than parent and bind searches only within the row.
    View root = inflater.inflate(R.layout.rv_balance_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvBalanceItemBinding bind(@NonNull View rootView) {
    // Id tracks the lookup in progress, and a null result breaks out with id still set. For
    // example, when addTv and frequencyTv are found but gainSeekBar is not, the error names
    // gainSeekBar.
    int id;
    missingId: {
      id = R.id.addTv;
      AppCompatTextView addTv = rootView.findViewById(id);
      if (addTv == null) {
        break missingId;
      }

      id = R.id.frequencyTv;
      AppCompatTextView frequencyTv = rootView.findViewById(id);
      if (frequencyTv == null) {
        break missingId;
      }

      id = R.id.gainSeekBar;
      // FindViewById is generic, so a view with this id that is not a SeekBar throws
      // ClassCastException at this assignment.
      SeekBar gainSeekBar = rootView.findViewById(id);
      if (gainSeekBar == null) {
        break missingId;
      }

      id = R.id.gainTv;
      AppCompatTextView gainTv = rootView.findViewById(id);
      if (gainTv == null) {
        break missingId;
      }

      id = R.id.minusTv;
      AppCompatTextView minusTv = rootView.findViewById(id);
      if (minusTv == null) {
        break missingId;
      }

      id = R.id.qValueTv;
      AppCompatTextView qValueTv = rootView.findViewById(id);
      if (qValueTv == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new RvBalanceItemBinding((ConstraintLayout) rootView, addTv, frequencyTv, gainSeekBar,
          gainTv, minusTv, qValueTv);
    }
    // GetResourceName turns the numeric id into its package:type/entry name, so the exception text
    // identifies which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
