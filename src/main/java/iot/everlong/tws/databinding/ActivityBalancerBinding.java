/*
 * Looks up the views of the activity_balancer layout once and holds them in typed final fields, so
 * callers reach each view without their own findViewById calls. Callers either inflate, which
 * builds the layout and then binds it, or bind an already inflated root; both end in bind, which
 * fails fast if any of the fourteen child views is absent. The binding keeps no other state after
 * construction.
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
import iot.everlong.tws.view.TitleView;

public final class ActivityBalancerBinding implements ViewBinding {
  /**
   * Private because callers reach the root through getRoot, which the ViewBinding interface
   * requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView balanceRv;

  @NonNull
  public final AppCompatTextView configPathTv;

  @NonNull
  public final AppCompatTextView customBalanceBtn;

  @NonNull
  public final ConstraintLayout customView;

  @NonNull
  public final AppCompatTextView frequencyLabelTv;

  @NonNull
  public final AppCompatTextView gainLabelTv;

  @NonNull
  public final ConstraintLayout loadConfigCl;

  @NonNull
  public final AppCompatTextView loadEnterBtn;

  @NonNull
  public final AppCompatTextView loadEnterConfigPathTv;

  @NonNull
  public final AppCompatTextView loadExitBtn;

  @NonNull
  public final AppCompatTextView qValueLabelTv;

  @NonNull
  public final AppCompatTextView reverseBalanceBtn;

  @NonNull
  public final TitleView titleView;

  @NonNull
  public final AppCompatTextView totalGainTv;

  /**
   * Private so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityBalancerBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView balanceRv, @NonNull AppCompatTextView configPathTv,
      @NonNull AppCompatTextView customBalanceBtn, @NonNull ConstraintLayout customView,
      @NonNull AppCompatTextView frequencyLabelTv, @NonNull AppCompatTextView gainLabelTv,
      @NonNull ConstraintLayout loadConfigCl, @NonNull AppCompatTextView loadEnterBtn,
      @NonNull AppCompatTextView loadEnterConfigPathTv, @NonNull AppCompatTextView loadExitBtn,
      @NonNull AppCompatTextView qValueLabelTv, @NonNull AppCompatTextView reverseBalanceBtn,
      @NonNull TitleView titleView, @NonNull AppCompatTextView totalGainTv) {
    this.rootView = rootView;
    this.balanceRv = balanceRv;
    this.configPathTv = configPathTv;
    this.customBalanceBtn = customBalanceBtn;
    this.customView = customView;
    this.frequencyLabelTv = frequencyLabelTv;
    this.gainLabelTv = gainLabelTv;
    this.loadConfigCl = loadConfigCl;
    this.loadEnterBtn = loadEnterBtn;
    this.loadEnterConfigPathTv = loadEnterConfigPathTv;
    this.loadExitBtn = loadExitBtn;
    this.qValueLabelTv = qValueLabelTv;
    this.reverseBalanceBtn = reverseBalanceBtn;
    this.titleView = titleView;
    this.totalGainTv = totalGainTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the returned root has no parent and the caller must
   * place getRoot() in the hierarchy itself.
   */
  @NonNull
  public static ActivityBalancerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBalancerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // parent; attaching is done by hand below so that bind receives that root.
    View root = inflater.inflate(R.layout.activity_balancer, parent, false);
    // With attachToParent true, parent must not be null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the children in a fixed order and stops at the first one that findViewById cannot
   * find under rootView; only that one is reported.
   */
  @NonNull
  public static ActivityBalancerBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so after a break it names exactly the view that
    // was missing.
    int id;
    // Labelled block used as a forward jump: any break skips the return and falls through to the
    // error path.
    missingId: {
      id = R.id.balanceRv;
      RecyclerView balanceRv = rootView.findViewById(id);
      if (balanceRv == null) {
        break missingId;
      }

      id = R.id.configPathTv;
      AppCompatTextView configPathTv = rootView.findViewById(id);
      if (configPathTv == null) {
        break missingId;
      }

      id = R.id.customBalanceBtn;
      AppCompatTextView customBalanceBtn = rootView.findViewById(id);
      if (customBalanceBtn == null) {
        break missingId;
      }

      id = R.id.customView;
      ConstraintLayout customView = rootView.findViewById(id);
      if (customView == null) {
        break missingId;
      }

      id = R.id.frequencyLabelTv;
      AppCompatTextView frequencyLabelTv = rootView.findViewById(id);
      if (frequencyLabelTv == null) {
        break missingId;
      }

      id = R.id.gainLabelTv;
      AppCompatTextView gainLabelTv = rootView.findViewById(id);
      if (gainLabelTv == null) {
        break missingId;
      }

      id = R.id.loadConfigCl;
      ConstraintLayout loadConfigCl = rootView.findViewById(id);
      if (loadConfigCl == null) {
        break missingId;
      }

      id = R.id.loadEnterBtn;
      AppCompatTextView loadEnterBtn = rootView.findViewById(id);
      if (loadEnterBtn == null) {
        break missingId;
      }

      id = R.id.loadEnterConfigPathTv;
      AppCompatTextView loadEnterConfigPathTv = rootView.findViewById(id);
      if (loadEnterConfigPathTv == null) {
        break missingId;
      }

      id = R.id.loadExitBtn;
      AppCompatTextView loadExitBtn = rootView.findViewById(id);
      if (loadExitBtn == null) {
        break missingId;
      }

      id = R.id.qValueLabelTv;
      AppCompatTextView qValueLabelTv = rootView.findViewById(id);
      if (qValueLabelTv == null) {
        break missingId;
      }

      id = R.id.reverseBalanceBtn;
      AppCompatTextView reverseBalanceBtn = rootView.findViewById(id);
      if (reverseBalanceBtn == null) {
        break missingId;
      }

      id = R.id.titleView;
      TitleView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.totalGainTv;
      AppCompatTextView totalGainTv = rootView.findViewById(id);
      if (totalGainTv == null) {
        break missingId;
      }

      // rootView must itself be a ConstraintLayout; any other root type fails here with
      // ClassCastException even when all children exist.
      return new ActivityBalancerBinding((ConstraintLayout) rootView, balanceRv, configPathTv,
          customBalanceBtn, customView, frequencyLabelTv, gainLabelTv, loadConfigCl, loadEnterBtn,
          loadEnterConfigPathTv, loadExitBtn, qValueLabelTv, reverseBalanceBtn, titleView,
          totalGainTv);
    }
    // getResourceName turns the numeric id into its package:type/name form so the message names
    // the layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
