/*
 * Wraps the dialog_upgrading layout, whose ConstraintLayout root holds an UpgradeContentView, an
 * UpgradeProgressView and a text view. inflate builds the tree and passes it to bind, which looks
 * up the three children by id and stores them, so callers can reach the two custom views directly.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import iot.everlong.tws.R;
import iot.everlong.tws.upgrade.view.UpgradeContentView;
import iot.everlong.tws.upgrade.view.UpgradeProgressView;

public final class DialogUpgradingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final UpgradeContentView upgradeContentView;

  @NonNull
  public final UpgradeProgressView upgradeProgressView;

  @NonNull
  public final AppCompatTextView upgradingTv;

  private DialogUpgradingBinding(@NonNull ConstraintLayout rootView,
      @NonNull UpgradeContentView upgradeContentView,
      @NonNull UpgradeProgressView upgradeProgressView, @NonNull AppCompatTextView upgradingTv) {
    this.rootView = rootView;
    this.upgradeContentView = upgradeContentView;
    this.upgradeProgressView = upgradeProgressView;
    this.upgradingTv = upgradingTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpgradingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpgradingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater call and done by addView below, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_upgrading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpgradingBinding bind(@NonNull View rootView) {
    int id;
    // The custom views are found by id like any other; each lookup records its id first so a
    // failure reports the first missing child, e.g. upgradeProgressView if the content view is
    // present but the progress view is not.
    missingId: {
      id = R.id.upgradeContentView;
      UpgradeContentView upgradeContentView = rootView.findViewById(id);
      if (upgradeContentView == null) {
        break missingId;
      }

      id = R.id.upgradeProgressView;
      UpgradeProgressView upgradeProgressView = rootView.findViewById(id);
      if (upgradeProgressView == null) {
        break missingId;
      }

      id = R.id.upgradingTv;
      AppCompatTextView upgradingTv = rootView.findViewById(id);
      if (upgradingTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the root handed to bind is not a ConstraintLayout.
      return new DialogUpgradingBinding((ConstraintLayout) rootView, upgradeContentView,
          upgradeProgressView, upgradingTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
