/*
 * Binds the activity_problem_explain layout: a ConstraintLayout root with a WebView and two
 * AppCompatTextView controls. inflate builds the tree, and bind resolves the three children by id,
 * throwing with the name of the first absent one.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import iot.everlong.tws.R;

public final class ActivityProblemExplainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Only the reference is held here; no WebView settings or content are applied in this class.
   */
  @NonNull
  public final WebView contentWebV;

  @NonNull
  public final AppCompatTextView explainBtn;

  @NonNull
  public final AppCompatTextView problemBtn;

  private ActivityProblemExplainBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView contentWebV, @NonNull AppCompatTextView explainBtn,
      @NonNull AppCompatTextView problemBtn) {
    this.rootView = rootView;
    this.contentWebV = contentWebV;
    this.explainBtn = explainBtn;
    this.problemBtn = problemBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProblemExplainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProblemExplainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters; attaching happens in the next step.
    View root = inflater.inflate(R.layout.activity_problem_explain, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProblemExplainBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress so a missing view can be reported by name.
    int id;
    // Lookup order is contentWebV, explainBtn, then problemBtn. If only problemBtn is missing, the
    // break leaves id at R.id.problemBtn.
    missingId: {
      id = R.id.contentWebV;
      WebView contentWebV = rootView.findViewById(id);
      if (contentWebV == null) {
        break missingId;
      }

      id = R.id.explainBtn;
      AppCompatTextView explainBtn = rootView.findViewById(id);
      if (explainBtn == null) {
        break missingId;
      }

      id = R.id.problemBtn;
      AppCompatTextView problemBtn = rootView.findViewById(id);
      if (problemBtn == null) {
        break missingId;
      }

      // The cast requires the given root to be a ConstraintLayout; it runs only after all three
      // children are found.
      return new ActivityProblemExplainBinding((ConstraintLayout) rootView, contentWebV,
          explainBtn, problemBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
