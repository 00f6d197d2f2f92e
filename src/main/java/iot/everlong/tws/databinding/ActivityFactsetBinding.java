/*
 * Looks up the seven child views of the activity_factset layout, whose root is a LinearLayout, and
 * holds them in typed final fields. inflate builds the layout, attaches it to parent only when
 * asked, and hands the root to bind, which checks each view in order and throws on the first one
 * missing.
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

public final class ActivityFactsetBinding implements ViewBinding {
  /**
   * Typed LinearLayout, unlike the ConstraintLayout roots of the other layouts, so getRoot and the
   * cast in bind use that type.
   */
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

  /**
   * The field is named ivBack but bind finds it under the layout id iv_back.
   */
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView loaddata;

  @NonNull
  public final TextView savetv;

  private ActivityFactsetBinding(@NonNull LinearLayout rootView, @NonNull CheckBox batteryboximg,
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
  public static ActivityFactsetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFactsetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root; attaching happens by hand below.
    View root = inflater.inflate(R.layout.activity_factset, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFactsetBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block at any null lookup leaves id on that lookup, which the lines
    // after the block report.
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

      // The layout id is iv_back while the field is ivBack; renaming the id in the layout also
      // means changing this R.id reference.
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

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ActivityFactsetBinding((LinearLayout) rootView, batteryboximg, editsnl, editsnm,
          editsnr, ivBack, loaddata, savetv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
