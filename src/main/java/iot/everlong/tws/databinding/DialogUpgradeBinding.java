/*
 * Wraps the dialog_upgrade layout, a ConstraintLayout holding a background view, a close icon,
 * title and version texts, a head icon and a FrameLayout. The inflate overloads inflate the layout
 * and pass its root to bind, which resolves all six children by id and throws if any is absent.
 * contentContainer is exposed as a FrameLayout, so callers can add other views into it.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import iot.everlong.tws.R;

public final class DialogUpgradeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgView;

  @NonNull
  public final AppCompatImageView closeBtn;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final AppCompatTextView dialogTitleIv;

  @NonNull
  public final AppCompatImageView headIconIv;

  @NonNull
  public final AppCompatTextView versionTv;

  private DialogUpgradeBinding(@NonNull ConstraintLayout rootView, @NonNull View bgView,
      @NonNull AppCompatImageView closeBtn, @NonNull FrameLayout contentContainer,
      @NonNull AppCompatTextView dialogTitleIv, @NonNull AppCompatImageView headIconIv,
      @NonNull AppCompatTextView versionTv) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.closeBtn = closeBtn;
    this.contentContainer = contentContainer;
    this.dialogTitleIv = dialogTitleIv;
    this.headIconIv = headIconIv;
    this.versionTv = versionTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; the parent only supplies layout params,
    // and the root is added by hand below, which fails with a null parent.
    View root = inflater.inflate(R.layout.dialog_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpgradeBinding bind(@NonNull View rootView) {
    int id;
    // The six lookups run in a fixed order and each writes its id first, so on the first null the
    // break reaches the exception with that id; e.g. if closeBtn is missing, id holds
    // R.id.closeBtn and the message ends with its resource name.
    missingId: {
      id = R.id.bgView;
      View bgView = rootView.findViewById(id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      AppCompatImageView closeBtn = rootView.findViewById(id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      FrameLayout contentContainer = rootView.findViewById(id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.dialogTitleIv;
      AppCompatTextView dialogTitleIv = rootView.findViewById(id);
      if (dialogTitleIv == null) {
        break missingId;
      }

      id = R.id.headIconIv;
      AppCompatImageView headIconIv = rootView.findViewById(id);
      if (headIconIv == null) {
        break missingId;
      }

      id = R.id.versionTv;
      AppCompatTextView versionTv = rootView.findViewById(id);
      if (versionTv == null) {
        break missingId;
      }

      // Casting to ConstraintLayout fails if bind receives a root of another type.
      return new DialogUpgradeBinding((ConstraintLayout) rootView, bgView, closeBtn, contentContainer,
          dialogTitleIv, headIconIv, versionTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
