/*
 * Looks up the three child views of the activity_custom_eq layout and holds them with the root in
 * typed final fields. inflate builds the layout without attaching it, optionally adds it to
 * parent, then calls bind, which checks the views in order and throws on the first one missing.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import iot.everlong.tws.R;
import iot.everlong.tws.view.TitleView;

public final class ActivityCustomEqBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button createEqBtn;

  @NonNull
  public final RecyclerView customEqRv;

  @NonNull
  public final TitleView titleView;

  private ActivityCustomEqBinding(@NonNull ConstraintLayout rootView, @NonNull Button createEqBtn,
      @NonNull RecyclerView customEqRv, @NonNull TitleView titleView) {
    this.rootView = rootView;
    this.createEqBtn = createEqBtn;
    this.customEqRv = customEqRv;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomEqBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomEqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled below rather than here, so the inflater returns the layout root
    // and not parent.
    View root = inflater.inflate(R.layout.activity_custom_eq, parent, false);
    // A null parent with attachToParent true throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomEqBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id set to the lookup that failed, which the code after the block turns into a
    // name for the message.
    missingId: {
      id = R.id.createEqBtn;
      Button createEqBtn = rootView.findViewById(id);
      if (createEqBtn == null) {
        break missingId;
      }

      id = R.id.customEqRv;
      RecyclerView customEqRv = rootView.findViewById(id);
      if (customEqRv == null) {
        break missingId;
      }

      id = R.id.titleView;
      TitleView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new ActivityCustomEqBinding((ConstraintLayout) rootView, createEqBtn, customEqRv,
          titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
