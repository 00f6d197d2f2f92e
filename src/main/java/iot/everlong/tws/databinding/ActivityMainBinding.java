/*
 * Wraps the activity_main layout tree in one object whose final fields hold direct references to
 * its checkboxes, text, image and container views, so callers reach them without repeated lookups.
 * The inflate methods build the tree from the layout resource and hand its root to bind. bind
 * finds each required child by id in a fixed order and constructs the object only after every
 * lookup has succeeded. When a child is absent, bind stops at the first gap and throws with that
 * view's resource name instead of returning a partly filled object. The fields are set once in the
 * private constructor and never change.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import iot.everlong.tws.R;

/**
 * Implementing ViewBinding lets generic code obtain the layout root through getRoot without
 * knowing which layout this is.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind supplies it by casting the view it was given to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout balancerView;

  @NonNull
  public final ImageView batteryboximg;

  @NonNull
  public final TextView batteryboxtv;

  @NonNull
  public final ImageView batterylfimg;

  @NonNull
  public final TextView batterylftv;

  @NonNull
  public final ImageView batteryrgimg;

  @NonNull
  public final TextView batteryrgtv;

  @NonNull
  public final LinearLayout better;

  @NonNull
  public final ConstraintLayout customCallView;

  @NonNull
  public final ConstraintLayout customView;

  @NonNull
  public final ImageView editimg;

  @NonNull
  public final LinearLayout editlay;

  @NonNull
  public final LinearLayout laylint;

  /**
   * Filled from the view whose id is ll_bg; the field name drops the underscore.
   */
  @NonNull
  public final LinearLayout llBg;

  @NonNull
  public final TextView mactv;

  @NonNull
  public final ConstraintLayout pressureView;

  /**
   * Filled from the view whose id is rl_more.
   */
  @NonNull
  public final RelativeLayout rlMore;

  /**
   * Filled from the view whose id is sel_checkbox1; the other two selection checkboxes follow the
   * same pattern.
   */
  @NonNull
  public final CheckBox selCheckbox1;

  @NonNull
  public final CheckBox selCheckbox2;

  @NonNull
  public final CheckBox selCheckbox3;

  @NonNull
  public final ImageView switchView;

  @NonNull
  public final CheckBox switchgame;

  @NonNull
  public final CheckBox switchinput;

  @NonNull
  public final CheckBox switchnose01;

  @NonNull
  public final CheckBox switchnose02;

  @NonNull
  public final CheckBox switchnose03;

  /**
   * Filled from the id switchnose_1, which is a separate id from switchnose01 despite the similar
   * field names.
   */
  @NonNull
  public final CheckBox switchnose1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final LinearLayout top;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  /**
   * Private, so instances come only from bind, which passes every argument already checked for
   * null; the constructor just stores the references.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout balancerView, @NonNull ImageView batteryboximg,
      @NonNull TextView batteryboxtv, @NonNull ImageView batterylfimg, @NonNull TextView batterylftv,
      @NonNull ImageView batteryrgimg, @NonNull TextView batteryrgtv, @NonNull LinearLayout better,
      @NonNull ConstraintLayout customCallView, @NonNull ConstraintLayout customView,
      @NonNull ImageView editimg, @NonNull LinearLayout editlay, @NonNull LinearLayout laylint,
      @NonNull LinearLayout llBg, @NonNull TextView mactv, @NonNull ConstraintLayout pressureView,
      @NonNull RelativeLayout rlMore, @NonNull CheckBox selCheckbox1,
      @NonNull CheckBox selCheckbox2, @NonNull CheckBox selCheckbox3, @NonNull ImageView switchView,
      @NonNull CheckBox switchgame, @NonNull CheckBox switchinput, @NonNull CheckBox switchnose01,
      @NonNull CheckBox switchnose02, @NonNull CheckBox switchnose03, @NonNull CheckBox switchnose1,
      @NonNull TextView textView2, @NonNull LinearLayout top, @NonNull TextView tv1,
      @NonNull TextView tv2, @NonNull TextView tv3) {
    this.rootView = rootView;
    this.balancerView = balancerView;
    this.batteryboximg = batteryboximg;
    this.batteryboxtv = batteryboxtv;
    this.batterylfimg = batterylfimg;
    this.batterylftv = batterylftv;
    this.batteryrgimg = batteryrgimg;
    this.batteryrgtv = batteryrgtv;
    this.better = better;
    this.customCallView = customCallView;
    this.customView = customView;
    this.editimg = editimg;
    this.editlay = editlay;
    this.laylint = laylint;
    this.llBg = llBg;
    this.mactv = mactv;
    this.pressureView = pressureView;
    this.rlMore = rlMore;
    this.selCheckbox1 = selCheckbox1;
    this.selCheckbox2 = selCheckbox2;
    this.selCheckbox3 = selCheckbox3;
    this.switchView = switchView;
    this.switchgame = switchgame;
    this.switchinput = switchinput;
    this.switchnose01 = switchnose01;
    this.switchnose02 = switchnose02;
    this.switchnose03 = switchnose03;
    this.switchnose1 = switchnose1;
    this.textView2 = textView2;
    this.top = top;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
  }

  /**
   * Returns the same view that was passed to bind; the LinearLayout return type spares callers a
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout's root attributes are not resolved against any
   * container and the tree stays detached.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout attributes become LayoutParams for that
    // parent type. Attaching is done separately below, so one path serves both cases.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Precondition: when attachToParent is true, parent must be non-null, because addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment but searches only the subtree under root.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree contains every required id. rootView itself must be a
   * LinearLayout, because it is cast when the binding is built; that cast is reached only after
   * all lookups pass.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress so a missing view can be reported by name.
    int id;
    // The labeled block lets each failed lookup jump straight to the error code below while id
    // still holds the id that was not found. The code below the block is reached only through
    // break, because the block ends in a return.
    missingId: {
      // Each step writes id before calling findViewById; if it were written afterwards, a failure
      // would report the previous view's name. Example: if balancerView is found but batteryboximg
      // is not, id equals R.id.batteryboximg at the break.
      id = R.id.balancerView;
      // findViewById infers its type from the assignment, so a view with this id but a different
      // class fails with ClassCastException rather than with the missing-view error.
      ConstraintLayout balancerView = rootView.findViewById(id);
      if (balancerView == null) {
        break missingId;
      }

      id = R.id.batteryboximg;
      ImageView batteryboximg = rootView.findViewById(id);
      if (batteryboximg == null) {
        break missingId;
      }

      id = R.id.batteryboxtv;
      TextView batteryboxtv = rootView.findViewById(id);
      if (batteryboxtv == null) {
        break missingId;
      }

      id = R.id.batterylfimg;
      ImageView batterylfimg = rootView.findViewById(id);
      if (batterylfimg == null) {
        break missingId;
      }

      id = R.id.batterylftv;
      TextView batterylftv = rootView.findViewById(id);
      if (batterylftv == null) {
        break missingId;
      }

      id = R.id.batteryrgimg;
      ImageView batteryrgimg = rootView.findViewById(id);
      if (batteryrgimg == null) {
        break missingId;
      }

      id = R.id.batteryrgtv;
      TextView batteryrgtv = rootView.findViewById(id);
      if (batteryrgtv == null) {
        break missingId;
      }

      id = R.id.better;
      LinearLayout better = rootView.findViewById(id);
      if (better == null) {
        break missingId;
      }

      id = R.id.customCallView;
      ConstraintLayout customCallView = rootView.findViewById(id);
      if (customCallView == null) {
        break missingId;
      }

      id = R.id.customView;
      ConstraintLayout customView = rootView.findViewById(id);
      if (customView == null) {
        break missingId;
      }

      id = R.id.editimg;
      ImageView editimg = rootView.findViewById(id);
      if (editimg == null) {
        break missingId;
      }

      id = R.id.editlay;
      LinearLayout editlay = rootView.findViewById(id);
      if (editlay == null) {
        break missingId;
      }

      id = R.id.laylint;
      LinearLayout laylint = rootView.findViewById(id);
      if (laylint == null) {
        break missingId;
      }

      id = R.id.ll_bg;
      LinearLayout llBg = rootView.findViewById(id);
      if (llBg == null) {
        break missingId;
      }

      id = R.id.mactv;
      TextView mactv = rootView.findViewById(id);
      if (mactv == null) {
        break missingId;
      }

      id = R.id.pressureView;
      ConstraintLayout pressureView = rootView.findViewById(id);
      if (pressureView == null) {
        break missingId;
      }

      id = R.id.rl_more;
      RelativeLayout rlMore = rootView.findViewById(id);
      if (rlMore == null) {
        break missingId;
      }

      id = R.id.sel_checkbox1;
      CheckBox selCheckbox1 = rootView.findViewById(id);
      if (selCheckbox1 == null) {
        break missingId;
      }

      id = R.id.sel_checkbox2;
      CheckBox selCheckbox2 = rootView.findViewById(id);
      if (selCheckbox2 == null) {
        break missingId;
      }

      id = R.id.sel_checkbox3;
      CheckBox selCheckbox3 = rootView.findViewById(id);
      if (selCheckbox3 == null) {
        break missingId;
      }

      id = R.id.switchView;
      ImageView switchView = rootView.findViewById(id);
      if (switchView == null) {
        break missingId;
      }

      id = R.id.switchgame;
      CheckBox switchgame = rootView.findViewById(id);
      if (switchgame == null) {
        break missingId;
      }

      id = R.id.switchinput;
      CheckBox switchinput = rootView.findViewById(id);
      if (switchinput == null) {
        break missingId;
      }

      id = R.id.switchnose01;
      CheckBox switchnose01 = rootView.findViewById(id);
      if (switchnose01 == null) {
        break missingId;
      }

      id = R.id.switchnose02;
      CheckBox switchnose02 = rootView.findViewById(id);
      if (switchnose02 == null) {
        break missingId;
      }

      id = R.id.switchnose03;
      CheckBox switchnose03 = rootView.findViewById(id);
      if (switchnose03 == null) {
        break missingId;
      }

      id = R.id.switchnose_1;
      CheckBox switchnose1 = rootView.findViewById(id);
      if (switchnose1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.top;
      LinearLayout top = rootView.findViewById(id);
      if (top == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = rootView.findViewById(id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = rootView.findViewById(id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv3;
      TextView tv3 = rootView.findViewById(id);
      if (tv3 == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null, which upholds the @NonNull marking
      // on all fields.
      return new ActivityMainBinding((LinearLayout) rootView, balancerView, batteryboximg,
          batteryboxtv, batterylfimg, batterylftv, batteryrgimg, batteryrgtv, better,
          customCallView, customView, editimg, editlay, laylint, llBg, mactv, pressureView,
          rlMore, selCheckbox1, selCheckbox2, selCheckbox3, switchView, switchgame, switchinput,
          switchnose01, switchnose02, switchnose03, switchnose1, textView2, top, tv1, tv2, tv3);
    }
    // Turns the numeric id into its full resource name (package, type and entry), so the message
    // names the view rather than printing an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is reported; later ids are not checked once the
    // block is left.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
