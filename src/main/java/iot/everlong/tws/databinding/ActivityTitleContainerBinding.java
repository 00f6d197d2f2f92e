/*
 * Binds the activity_title_container layout. inflate builds the tree, and bind resolves a
 * FrameLayout and a TitleView by id. If either is absent, bind throws a NullPointerException
 * naming the first missing id. The binding keeps the ConstraintLayout root and both children in
 * final fields.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import iot.everlong.tws.R;
import iot.everlong.tws.view.TitleView;

public final class ActivityTitleContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final TitleView titleView;

  private ActivityTitleContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout contentContainer, @NonNull TitleView titleView) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTitleContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the returned binding's root is detached until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTitleContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the layout root itself comes back; attaching, if requested,
    // happens through addView.
    View root = inflater.inflate(R.layout.activity_title_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * contentContainer is checked before titleView, so if both are absent the message names only
   * contentContainer.
   */
  @NonNull
  public static ActivityTitleContainerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      id = R.id.contentContainer;
      FrameLayout contentContainer = rootView.findViewById(id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.titleView;
      TitleView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after both
      // lookups succeed.
      return new ActivityTitleContainerBinding((ConstraintLayout) rootView, contentContainer,
          titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
