/*
 * Holds the views of one rv_upgrade_content_item row: a ConstraintLayout root with the titleTv and
 * contentTv text views. Inflate creates the row from the layout and passes it to bind. Bind wraps
 * either that row or one inflated by other code. It checks contentTv first and titleTv second
 * before building the binding.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import iot.everlong.tws.R;

public final class RvUpgradeContentItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView contentTv;

  @NonNull
  public final AppCompatTextView titleTv;

  private RvUpgradeContentItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView contentTv, @NonNull AppCompatTextView titleTv) {
    this.rootView = rootView;
    this.contentTv = contentTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root has no parent layout params and is not attached.
   */
  @NonNull
  public static RvUpgradeContentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvUpgradeContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params suited to parent while
    // keeping it as the inflater's return value.
    View root = inflater.inflate(R.layout.rv_upgrade_content_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvUpgradeContentItemBinding bind(@NonNull View rootView) {
    // If contentTv is found but titleTv is not, id holds R.id.titleTv at the break and the
    // exception names that resource.
    int id;
    missingId: {
      id = R.id.contentTv;
      AppCompatTextView contentTv = rootView.findViewById(id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.titleTv;
      AppCompatTextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      return new RvUpgradeContentItemBinding((ConstraintLayout) rootView, contentTv, titleTv);
    }
    // The name is resolved through the root's resources, so the message shows the resource name
    // instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
