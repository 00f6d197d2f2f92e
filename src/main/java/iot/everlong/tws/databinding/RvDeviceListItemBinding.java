/*
 * Holds the views of one rv_device_list_item row: a ConstraintLayout root with the nameTv and
 * versionTv text views and the selectionCb check box. Both inflate overloads read the layout and
 * finish in bind, which can also be called on a root that already exists. Bind locates the three
 * children by id in the order nameTv, selectionCb, versionTv. It throws on the first one it cannot
 * find.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import iot.everlong.tws.R;

public final class RvDeviceListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView nameTv;

  @NonNull
  public final CheckBox selectionCb;

  @NonNull
  public final AppCompatTextView versionTv;

  private RvDeviceListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView nameTv, @NonNull CheckBox selectionCb,
      @NonNull AppCompatTextView versionTv) {
    this.rootView = rootView;
    this.nameTv = nameTv;
    this.selectionCb = selectionCb;
    this.versionTv = versionTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Leaves the row unattached and without layout parameters from any parent.
   */
  @NonNull
  public static RvDeviceListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvDeviceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // AttachToRoot stays false so the inflater returns the row root. A requested attach is done by
    // the following addView instead, which needs a non-null parent.
    View root = inflater.inflate(R.layout.rv_device_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvDeviceListItemBinding bind(@NonNull View rootView) {
    // The labelled block lets every failed lookup share one error path. Id keeps the last id
    // tried, so the exception names the view whose lookup returned null.
    int id;
    missingId: {
      id = R.id.nameTv;
      AppCompatTextView nameTv = rootView.findViewById(id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.selectionCb;
      // FindViewById searches the root itself and all its descendants and returns the first match,
      // so duplicate ids resolve to the first view found.
      CheckBox selectionCb = rootView.findViewById(id);
      if (selectionCb == null) {
        break missingId;
      }

      id = R.id.versionTv;
      AppCompatTextView versionTv = rootView.findViewById(id);
      if (versionTv == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new RvDeviceListItemBinding((ConstraintLayout) rootView, nameTv, selectionCb,
          versionTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
