/*
 * Wraps the dialog_upgrade_content layout, a ConstraintLayout with an attention text and a
 * RecyclerView. Both inflate overloads end in bind, which resolves the two children by id and
 * keeps them in final public fields beside the root.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import iot.everlong.tws.R;

public final class DialogUpgradeContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView attentionTv;

  @NonNull
  public final RecyclerView contentRv;

  private DialogUpgradeContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView attentionTv, @NonNull RecyclerView contentRv) {
    this.rootView = rootView;
    this.attentionTv = attentionTv;
    this.contentRv = contentRv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpgradeContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpgradeContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added by hand only when attachToParent is true, so a null
    // parent is fine unless attaching is requested.
    View root = inflater.inflate(R.layout.dialog_upgrade_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpgradeContentBinding bind(@NonNull View rootView) {
    int id;
    // attentionTv is checked before contentRv; whichever lookup fails first leaves its id in id
    // for the exception, and the other is not searched.
    missingId: {
      id = R.id.attentionTv;
      AppCompatTextView attentionTv = rootView.findViewById(id);
      if (attentionTv == null) {
        break missingId;
      }

      id = R.id.contentRv;
      RecyclerView contentRv = rootView.findViewById(id);
      if (contentRv == null) {
        break missingId;
      }

      // Throws ClassCastException when the given root is not a ConstraintLayout.
      return new DialogUpgradeContentBinding((ConstraintLayout) rootView, attentionTv, contentRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
