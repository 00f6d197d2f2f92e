/*
 * Wraps the dialog_upgrade_firmware_selection layout: a RecyclerView, a CheckBox and a confirm
 * button under a ConstraintLayout root. inflate creates the tree and delegates to bind, which
 * requires all three children and exposes them as public final fields, so callers work with typed
 * views instead of repeated findViewById calls.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import iot.everlong.tws.R;

public final class DialogUpgradeFirmwareSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView firmwareRv;

  @NonNull
  public final CheckBox forcedUpgradeCbx;

  @NonNull
  public final AppCompatButton sureBtn;

  private DialogUpgradeFirmwareSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView firmwareRv, @NonNull CheckBox forcedUpgradeCbx,
      @NonNull AppCompatButton sureBtn) {
    this.rootView = rootView;
    this.firmwareRv = firmwareRv;
    this.forcedUpgradeCbx = forcedUpgradeCbx;
    this.sureBtn = sureBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpgradeFirmwareSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpgradeFirmwareSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then adding the root manually keeps the parent's
    // layout params while returning the layout's own root; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_upgrade_firmware_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpgradeFirmwareSelectionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go in the order firmwareRv, forcedUpgradeCbx, sureBtn; a missing view breaks out
    // with its id still in id, e.g. a missing checkbox gives a message naming forcedUpgradeCbx.
    missingId: {
      id = R.id.firmwareRv;
      RecyclerView firmwareRv = rootView.findViewById(id);
      if (firmwareRv == null) {
        break missingId;
      }

      id = R.id.forcedUpgradeCbx;
      CheckBox forcedUpgradeCbx = rootView.findViewById(id);
      if (forcedUpgradeCbx == null) {
        break missingId;
      }

      id = R.id.sureBtn;
      AppCompatButton sureBtn = rootView.findViewById(id);
      if (sureBtn == null) {
        break missingId;
      }

      return new DialogUpgradeFirmwareSelectionBinding((ConstraintLayout) rootView, firmwareRv,
          forcedUpgradeCbx, sureBtn);
    }
    // Resolves the failing id to its resource name so the exception shows a readable id rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
