/*
 * Binds the backBtn image view and the titleTextTv text view of the view_title layout. The root is
 * typed as plain View, and the only inflate overload requires a parent. The layout is inflated
 * straight into that parent, and bind then runs on the parent, so its lookups search everything
 * the parent holds.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import iot.everlong.tws.R;

public final class ViewTitleBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView backBtn;

  @NonNull
  public final AppCompatTextView titleTextTv;

  private ViewTitleBinding(@NonNull View rootView, @NonNull AppCompatImageView backBtn,
      @NonNull AppCompatTextView titleTextTv) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.titleTextTv = titleTextTv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTitleBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check throws before inflation, because parent serves both as the container and
    // as the binding root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent. That is why parent, not the
    // inflater's return value, is passed to bind.
    inflater.inflate(R.layout.view_title, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewTitleBinding bind(@NonNull View rootView) {
    // BackBtn is checked before titleTextTv, and a null lookup breaks out with id naming that
    // view.
    int id;
    missingId: {
      id = R.id.backBtn;
      AppCompatImageView backBtn = rootView.findViewById(id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.titleTextTv;
      AppCompatTextView titleTextTv = rootView.findViewById(id);
      if (titleTextTv == null) {
        break missingId;
      }

      // No cast is needed because the root is kept as a plain View, so bind accepts any view that
      // contains both ids.
      return new ViewTitleBinding(rootView, backBtn, titleTextTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
