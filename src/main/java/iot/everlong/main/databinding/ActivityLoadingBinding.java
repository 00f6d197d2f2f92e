/*
 * Holds typed references to the views of the activity_loading layout. The inflate overloads build
 * the view tree and pass its root to bind, which casts the root to RelativeLayout, finds the text
 * view by id and returns an immutable holder. The same root object is stored twice, as the private
 * value returned by getRoot and as the public rootview field.
 */
package iot.everlong.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import iot.everlong.main.R;

public final class ActivityLoadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rootview;

  @NonNull
  public final TextView textView;

  private ActivityLoadingBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rootview, @NonNull TextView textView) {
    this.rootView = rootView;
    this.rootview = rootview;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is not attached to any view group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view below instead; when attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoadingBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a missing view break out to the error path, with id still holding the
    // id that failed.
    missingId: {
      // Assumes the layout root is a RelativeLayout; any other root type throws ClassCastException
      // here.
      RelativeLayout rootview = (RelativeLayout) rootView;

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      return new ActivityLoadingBinding((RelativeLayout) rootView, rootview, textView);
    }
    // Turns the numeric id into its resource name so the exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
