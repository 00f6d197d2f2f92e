/*
 * Wraps the toolbar_indeterminate_progress layout, whose root is itself a ProgressBar with no
 * children bound. Inflate builds that view and bind wraps it, so the binding exposes only the
 * root, through getRoot.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import iot.everlong.tws.R;

public final class ToolbarIndeterminateProgressBinding implements ViewBinding {
  @NonNull
  private final ProgressBar rootView;

  private ToolbarIndeterminateProgressBinding(@NonNull ProgressBar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarIndeterminateProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarIndeterminateProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // AttachToRoot is false so the ProgressBar itself is returned to bind. Attaching, if
    // requested, happens through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.toolbar_indeterminate_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarIndeterminateProgressBinding bind(@NonNull View rootView) {
    // With no children to look up, this null check is the only validation of rootView before the
    // cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ProgressBar throws ClassCastException here.
    return new ToolbarIndeterminateProgressBinding((ProgressBar) rootView);
  }
}
