/*
 * Wraps the layout_button_dialog layout and exposes its LinearLayout root and the tvBluetoothSet
 * text view. The inflate overloads build the layout and pass the root to bind, which checks that
 * the single child exists before it creates the binding.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import iot.everlong.tws.R;

public final class LayoutButtonDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvBluetoothSet;

  private LayoutButtonDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvBluetoothSet) {
    this.rootView = rootView;
    this.tvBluetoothSet = tvBluetoothSet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutButtonDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null or addView throws NullPointerException.
   * When it is false, the root is returned unattached.
   */
  @NonNull
  public static LayoutButtonDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_button_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutButtonDialogBinding bind(@NonNull View rootView) {
    // With only one child there is no labelled block; the missing-id check and its message are
    // done inline.
    int id = R.id.tv_bluetooth_set;
    TextView tvBluetoothSet = rootView.findViewById(id);
    if (tvBluetoothSet == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast assumes the root is a LinearLayout; any other type throws ClassCastException.
    return new LayoutButtonDialogBinding((LinearLayout) rootView, tvBluetoothSet);
  }
}
