/*
 * Wraps the views of the activity_set layout so callers reach them through typed final fields
 * instead of repeated lookups. Either inflate overload builds the view tree and hands it to bind,
 * which looks up each required child by id in a fixed order and builds the binding only when all
 * seven are present. The fields are set once in the private constructor, so one binding always
 * refers to exactly one inflated tree.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import iot.everlong.tws.R;

public final class ActivitySetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox batteryboximg;

  @NonNull
  public final EditText editsnl;

  @NonNull
  public final EditText editsnm;

  @NonNull
  public final EditText editsnr;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView loaddata;

  @NonNull
  public final TextView savetv;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private ActivitySetBinding(@NonNull LinearLayout rootView, @NonNull CheckBox batteryboximg,
      @NonNull EditText editsnl, @NonNull EditText editsnm, @NonNull EditText editsnr,
      @NonNull ImageView ivBack, @NonNull TextView loaddata, @NonNull TextView savetv) {
    this.rootView = rootView;
    this.batteryboximg = batteryboximg;
    this.editsnl = editsnl;
    this.editsnm = editsnm;
    this.editsnr = editsnr;
    this.ivBack = ivBack;
    this.loaddata = loaddata;
    this.savetv = savetv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the XML root's layout params are not resolved against any
    // container and nothing gets attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attachToParent is true: with true the inflater would return the
    // parent instead of the layout root, and bind needs the layout root, so attaching is done by
    // the addView below.
    View root = inflater.inflate(R.layout.activity_set, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each findViewById searches rootView and its descendants. Example: if editsnm is absent, id
   * still holds R.id.editsnm when the break runs, so the exception names editsnm and editsnr,
   * iv_back, loaddata and savetv are never looked up.
   */
  @NonNull
  public static ActivitySetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      id = R.id.batteryboximg;
      CheckBox batteryboximg = rootView.findViewById(id);
      if (batteryboximg == null) {
        break missingId;
      }

      id = R.id.editsnl;
      EditText editsnl = rootView.findViewById(id);
      if (editsnl == null) {
        break missingId;
      }

      id = R.id.editsnm;
      EditText editsnm = rootView.findViewById(id);
      if (editsnm == null) {
        break missingId;
      }

      id = R.id.editsnr;
      EditText editsnr = rootView.findViewById(id);
      if (editsnr == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.loaddata;
      TextView loaddata = rootView.findViewById(id);
      if (loaddata == null) {
        break missingId;
      }

      id = R.id.savetv;
      TextView savetv = rootView.findViewById(id);
      if (savetv == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout, even after every
      // child was found.
      return new ActivitySetBinding((LinearLayout) rootView, batteryboximg, editsnl, editsnm,
          editsnr, ivBack, loaddata, savetv);
    }
    // getResourceName turns the int id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
