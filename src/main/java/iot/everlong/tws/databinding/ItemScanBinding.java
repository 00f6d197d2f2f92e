/*
 * Holds the views of one item_scan row: a RelativeLayout root, the linkbt button and the tvAddr,
 * tvName and tvRssi text views. Inflate builds the row from the layout and hands it to bind, and
 * bind alone can wrap a root inflated by other code. Bind resolves the four children in a fixed
 * order and throws on the first one it cannot find. A returned binding therefore has every field
 * set.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import iot.everlong.tws.R;

public final class ItemScanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button linkbt;

  @NonNull
  public final TextView tvAddr;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRssi;

  private ItemScanBinding(@NonNull RelativeLayout rootView, @NonNull Button linkbt,
      @NonNull TextView tvAddr, @NonNull TextView tvName, @NonNull TextView tvRssi) {
    this.rootView = rootView;
    this.linkbt = linkbt;
    this.tvAddr = tvAddr;
    this.tvName = tvName;
    this.tvRssi = tvRssi;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Leaves the row detached and without layout parameters derived from a parent.
   */
  @NonNull
  public static ItemScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create layout params that match
    // parent. It still returns the row root, which is the view bind needs.
    View root = inflater.inflate(R.layout.item_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScanBinding bind(@NonNull View rootView) {
    // Lookups run in the order linkbt, tvAddr, tvName, tvRssi, and id is overwritten before each
    // one. After a break, id therefore names the first child that is missing.
    int id;
    missingId: {
      id = R.id.linkbt;
      Button linkbt = rootView.findViewById(id);
      if (linkbt == null) {
        break missingId;
      }

      id = R.id.tvAddr;
      TextView tvAddr = rootView.findViewById(id);
      if (tvAddr == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvRssi;
      TextView tvRssi = rootView.findViewById(id);
      if (tvRssi == null) {
        break missingId;
      }

      // RootView must be a RelativeLayout, or the cast throws ClassCastException.
      return new ItemScanBinding((RelativeLayout) rootView, linkbt, tvAddr, tvName, tvRssi);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
