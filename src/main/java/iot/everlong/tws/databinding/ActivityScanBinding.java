/*
 * Binds the activity_scan layout, whose FrameLayout root holds a ListView, a PullRefreshLayout
 * from the wandersnail widget library and two text views. bind finds the four children by id and
 * builds the object only when all of them exist; otherwise it throws with the missing id's name.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.wandersnail.widget.listview.PullRefreshLayout;

import iot.everlong.tws.R;

public final class ActivityScanBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListView lv;

  /**
   * Looked up like any other child, but typed to the library class, so the view with this id must
   * be a PullRefreshLayout or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final PullRefreshLayout refreshLayout;

  @NonNull
  public final TextView setsystv;

  @NonNull
  public final TextView tvEmpty;

  private ActivityScanBinding(@NonNull FrameLayout rootView, @NonNull ListView lv,
      @NonNull PullRefreshLayout refreshLayout, @NonNull TextView setsystv,
      @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.lv = lv;
    this.refreshLayout = refreshLayout;
    this.setsystv = setsystv;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters; when attachToParent is true it must be
    // non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress so a missing view can be reported by name.
    int id;
    // Each step sets id before searching, so if lv and refreshLayout are found but setsystv is
    // not, the exception names setsystv.
    missingId: {
      id = R.id.lv;
      ListView lv = rootView.findViewById(id);
      if (lv == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      PullRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.setsystv;
      TextView setsystv = rootView.findViewById(id);
      if (setsystv == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = rootView.findViewById(id);
      if (tvEmpty == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the given root must be a FrameLayout for the
      // cast.
      return new ActivityScanBinding((FrameLayout) rootView, lv, refreshLayout, setsystv, tvEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
