/*
 * Binds dialog_privacy, a RelativeLayout root with four required TextViews. Either inflate
 * overload produces the tree and passes its root to bind. bind resolves the children by id in a
 * fixed order and throws a NullPointerException naming the first one missing. Snake-case ids such
 * as tv_dialog_privacy_message map to camel-case fields, while titleprivacy keeps its id
 * unchanged.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import iot.everlong.tws.R;

public final class DialogPrivacyBinding implements ViewBinding {
  /**
   * Private root, exposed narrowed to RelativeLayout through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView titleprivacy;

  @NonNull
  public final TextView tvDialogPrivacyMessage;

  @NonNull
  public final TextView tvDialogPrivacyNegative;

  @NonNull
  public final TextView tvDialogPrivacyPositive;

  private DialogPrivacyBinding(@NonNull RelativeLayout rootView, @NonNull TextView titleprivacy,
      @NonNull TextView tvDialogPrivacyMessage, @NonNull TextView tvDialogPrivacyNegative,
      @NonNull TextView tvDialogPrivacyPositive) {
    this.rootView = rootView;
    this.titleprivacy = titleprivacy;
    this.tvDialogPrivacyMessage = tvDialogPrivacyMessage;
    this.tvDialogPrivacyNegative = tvDialogPrivacyNegative;
    this.tvDialogPrivacyPositive = tvDialogPrivacyPositive;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller places the returned root, for example into a dialog
    // window.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root that bind requires.
    View root = inflater.inflate(R.layout.dialog_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order is titleprivacy, message, negative, positive. Example: if only
   * tv_dialog_privacy_positive is absent, the first three lookups succeed and the message names
   * tv_dialog_privacy_positive.
   */
  @NonNull
  public static DialogPrivacyBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      id = R.id.titleprivacy;
      TextView titleprivacy = rootView.findViewById(id);
      if (titleprivacy == null) {
        break missingId;
      }

      id = R.id.tv_dialog_privacy_message;
      TextView tvDialogPrivacyMessage = rootView.findViewById(id);
      if (tvDialogPrivacyMessage == null) {
        break missingId;
      }

      id = R.id.tv_dialog_privacy_negative;
      TextView tvDialogPrivacyNegative = rootView.findViewById(id);
      if (tvDialogPrivacyNegative == null) {
        break missingId;
      }

      id = R.id.tv_dialog_privacy_positive;
      TextView tvDialogPrivacyPositive = rootView.findViewById(id);
      if (tvDialogPrivacyPositive == null) {
        break missingId;
      }

      // Casting to RelativeLayout throws ClassCastException if the layout's root is another type,
      // even after all four children are found.
      return new DialogPrivacyBinding((RelativeLayout) rootView, titleprivacy, tvDialogPrivacyMessage,
          tvDialogPrivacyNegative, tvDialogPrivacyPositive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
