/*
 * Wraps the dialog_upgrade_success layout, a ConstraintLayout with a button, two text views and an
 * image view. The inflate overloads inflate the layout and call bind, which finds all four
 * children by id and fails fast on the first one absent, so a returned binding has no null fields.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import iot.everlong.tws.R;

public final class DialogUpgradeSuccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton goBtn;

  @NonNull
  public final AppCompatTextView upgradeDesTv;

  @NonNull
  public final AppCompatTextView upgradeHintTv;

  @NonNull
  public final AppCompatImageView upgradeStatueIv;

  private DialogUpgradeSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton goBtn, @NonNull AppCompatTextView upgradeDesTv,
      @NonNull AppCompatTextView upgradeHintTv, @NonNull AppCompatImageView upgradeStatueIv) {
    this.rootView = rootView;
    this.goBtn = goBtn;
    this.upgradeDesTv = upgradeDesTv;
    this.upgradeHintTv = upgradeHintTv;
    this.upgradeStatueIv = upgradeStatueIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpgradeSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpgradeSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params; the root is attached afterwards by
    // addView when requested, so passing true with no parent throws.
    View root = inflater.inflate(R.layout.dialog_upgrade_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpgradeSuccessBinding bind(@NonNull View rootView) {
    int id;
    // Because id is reassigned before every lookup, leaving the block by break carries the id of
    // the missing view; if goBtn and upgradeHintTv are both missing, only goBtn is reported since
    // the search stops there.
    missingId: {
      id = R.id.goBtn;
      AppCompatButton goBtn = rootView.findViewById(id);
      if (goBtn == null) {
        break missingId;
      }

      id = R.id.upgradeDesTv;
      AppCompatTextView upgradeDesTv = rootView.findViewById(id);
      if (upgradeDesTv == null) {
        break missingId;
      }

      id = R.id.upgradeHintTv;
      AppCompatTextView upgradeHintTv = rootView.findViewById(id);
      if (upgradeHintTv == null) {
        break missingId;
      }

      id = R.id.upgradeStatueIv;
      AppCompatImageView upgradeStatueIv = rootView.findViewById(id);
      if (upgradeStatueIv == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast; any other view type throws
      // ClassCastException.
      return new DialogUpgradeSuccessBinding((ConstraintLayout) rootView, goBtn, upgradeDesTv,
          upgradeHintTv, upgradeStatueIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
