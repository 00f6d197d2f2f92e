/*
 * Holds final references to the views of the activity_more layout: a LinearLayout root with nine
 * text and image children. inflate builds the tree and passes its root to bind. bind looks the
 * children up by id and either returns a complete binding or throws, naming the first child it
 * could not find.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import iot.everlong.tws.R;

public final class ActivityMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView brandNameTv;

  @NonNull
  public final TextView brandtv;

  @NonNull
  public final TextView cputx;

  /**
   * Filled from the view whose id is iv_back; the underscore is dropped in the field name.
   */
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView privacytv;

  @NonNull
  public final ImageView setimg;

  @NonNull
  public final TextView timetv;

  @NonNull
  public final TextView versiontv;

  @NonNull
  public final TextView vertv;

  /**
   * Private; only bind calls it, after all nine lookups have returned views.
   */
  private ActivityMoreBinding(@NonNull LinearLayout rootView, @NonNull TextView brandNameTv,
      @NonNull TextView brandtv, @NonNull TextView cputx, @NonNull ImageView ivBack,
      @NonNull TextView privacytv, @NonNull ImageView setimg, @NonNull TextView timetv,
      @NonNull TextView versiontv, @NonNull TextView vertv) {
    this.rootView = rootView;
    this.brandNameTv = brandNameTv;
    this.brandtv = brandtv;
    this.cputx = cputx;
    this.ivBack = ivBack;
    this.privacytv = privacytv;
    this.setimg = setimg;
    this.timetv = timetv;
    this.versiontv = versiontv;
    this.vertv = vertv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters. Attachment happens in the next step and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must contain all nine ids and must itself be a LinearLayout, or the final cast throws
   * ClassCastException.
   */
  @NonNull
  public static ActivityMoreBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress so a missing view can be reported by name.
    int id;
    // Lookups run in declaration order, and each sets id first, so a break leaves id on the
    // missing view. For example, a layout that holds brandNameTv, brandtv, cputx and iv_back but
    // lacks privacytv reports privacytv.
    missingId: {
      id = R.id.brandNameTv;
      TextView brandNameTv = rootView.findViewById(id);
      if (brandNameTv == null) {
        break missingId;
      }

      id = R.id.brandtv;
      TextView brandtv = rootView.findViewById(id);
      if (brandtv == null) {
        break missingId;
      }

      id = R.id.cputx;
      TextView cputx = rootView.findViewById(id);
      if (cputx == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.privacytv;
      TextView privacytv = rootView.findViewById(id);
      if (privacytv == null) {
        break missingId;
      }

      id = R.id.setimg;
      ImageView setimg = rootView.findViewById(id);
      if (setimg == null) {
        break missingId;
      }

      id = R.id.timetv;
      TextView timetv = rootView.findViewById(id);
      if (timetv == null) {
        break missingId;
      }

      id = R.id.versiontv;
      TextView versiontv = rootView.findViewById(id);
      if (versiontv == null) {
        break missingId;
      }

      id = R.id.vertv;
      TextView vertv = rootView.findViewById(id);
      if (vertv == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed.
      return new ActivityMoreBinding((LinearLayout) rootView, brandNameTv, brandtv, cputx, ivBack,
          privacytv, setimg, timetv, versiontv, vertv);
    }
    // The numeric id becomes a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
