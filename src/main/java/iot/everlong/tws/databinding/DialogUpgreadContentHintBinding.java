/*
 * Wraps the dialog_upgread_content_hint layout: under a ConstraintLayout root it exposes a
 * download hint text, download and upgrade buttons, a ProgressBar and an UpgradeContentView. The
 * inflate overloads feed the inflated root into bind, which resolves all five children by id in a
 * fixed order and throws on the first missing one, so a returned binding never holds a null field.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import iot.everlong.tws.R;
import iot.everlong.tws.upgrade.view.UpgradeContentView;

public final class DialogUpgreadContentHintBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView downloadHintTv;

  @NonNull
  public final AppCompatButton downloadNowBtn;

  @NonNull
  public final ProgressBar downloadProgressView;

  @NonNull
  public final UpgradeContentView upgradeContentView;

  @NonNull
  public final AppCompatButton upgradeNowBtn;

  private DialogUpgreadContentHintBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView downloadHintTv, @NonNull AppCompatButton downloadNowBtn,
      @NonNull ProgressBar downloadProgressView,
      @NonNull UpgradeContentView upgradeContentView, @NonNull AppCompatButton upgradeNowBtn) {
    this.rootView = rootView;
    this.downloadHintTv = downloadHintTv;
    this.downloadNowBtn = downloadNowBtn;
    this.downloadProgressView = downloadProgressView;
    this.upgradeContentView = upgradeContentView;
    this.upgradeNowBtn = upgradeNowBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpgreadContentHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpgreadContentHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the root is added by hand when attachToParent
    // is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_upgread_content_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpgreadContentHintBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run downloadHintTv, downloadNowBtn, downloadProgressView, upgradeContentView,
    // upgradeNowBtn; each sets id before searching, so a break leaves the failing id, e.g. a
    // missing ProgressBar gives a message naming downloadProgressView.
    missingId: {
      id = R.id.downloadHintTv;
      AppCompatTextView downloadHintTv = rootView.findViewById(id);
      if (downloadHintTv == null) {
        break missingId;
      }

      id = R.id.downloadNowBtn;
      AppCompatButton downloadNowBtn = rootView.findViewById(id);
      if (downloadNowBtn == null) {
        break missingId;
      }

      id = R.id.downloadProgressView;
      ProgressBar downloadProgressView = rootView.findViewById(id);
      if (downloadProgressView == null) {
        break missingId;
      }

      id = R.id.upgradeContentView;
      UpgradeContentView upgradeContentView = rootView.findViewById(id);
      if (upgradeContentView == null) {
        break missingId;
      }

      id = R.id.upgradeNowBtn;
      AppCompatButton upgradeNowBtn = rootView.findViewById(id);
      if (upgradeNowBtn == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException for any other root type.
      return new DialogUpgreadContentHintBinding((ConstraintLayout) rootView, downloadHintTv,
          downloadNowBtn, downloadProgressView, upgradeContentView, upgradeNowBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name looked up just above, not the numeric id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
