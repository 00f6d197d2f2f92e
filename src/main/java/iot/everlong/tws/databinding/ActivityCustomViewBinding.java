/*
 * Looks up the eleven child views of the activity_custom_view layout, among them two
 * CircleControlView instances, a TabLayout and a SeekBar, and holds them with the root in typed
 * final fields. Callers get an instance through inflate or bind; inflate builds the layout
 * unattached, adds it to parent on request and then delegates to bind. bind checks each view in a
 * fixed order and throws NullPointerException naming the first one it cannot find, so a layout
 * change that drops an id surfaces at bind time.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;

import iot.everlong.tws.R;
import iot.everlong.tws.custom.view.CircleControlView;
import iot.everlong.tws.view.TitleView;

public final class ActivityCustomViewBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as ConstraintLayout to match the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatTextView fadeInFaceOutHintTv;

  @NonNull
  public final LinearLayoutCompat fadeInFaceOutLayout;

  @NonNull
  public final SeekBar fadeInFaceOutSeekBar;

  @NonNull
  public final AppCompatTextView fadeInFadeOutTv;

  @NonNull
  public final CircleControlView leftEarView;

  @NonNull
  public final TabLayout noiseTab;

  @NonNull
  public final AppCompatTextView reverseDefaultBtn;

  @NonNull
  public final CircleControlView rightEarView;

  @NonNull
  public final AppCompatTextView saveBtn;

  @NonNull
  public final TitleView titleView;

  /**
   * Reached only from bind, after every argument has passed its null check.
   */
  private ActivityCustomViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull AppCompatTextView fadeInFaceOutHintTv,
      @NonNull LinearLayoutCompat fadeInFaceOutLayout, @NonNull SeekBar fadeInFaceOutSeekBar,
      @NonNull AppCompatTextView fadeInFadeOutTv, @NonNull CircleControlView leftEarView,
      @NonNull TabLayout noiseTab, @NonNull AppCompatTextView reverseDefaultBtn,
      @NonNull CircleControlView rightEarView, @NonNull AppCompatTextView saveBtn,
      @NonNull TitleView titleView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.fadeInFaceOutHintTv = fadeInFaceOutHintTv;
    this.fadeInFaceOutLayout = fadeInFaceOutLayout;
    this.fadeInFaceOutSeekBar = fadeInFaceOutSeekBar;
    this.fadeInFadeOutTv = fadeInFadeOutTv;
    this.leftEarView = leftEarView;
    this.noiseTab = noiseTab;
    this.reverseDefaultBtn = reverseDefaultBtn;
    this.rightEarView = rightEarView;
    this.saveBtn = saveBtn;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for an unattached inflate; the caller must place getRoot() in a hierarchy.
   */
  @NonNull
  public static ActivityCustomViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The last argument is always false so inflate returns the layout root itself; passing parent
    // still lets the inflater build layout parameters suited to it.
    View root = inflater.inflate(R.layout.activity_custom_view, parent, false);
    // parent is @Nullable, yet attachToParent true with a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomViewBinding bind(@NonNull View rootView) {
    int id;
    // Each break skips the constructor call; id still holds the failed lookup, so the message
    // names that view.
    missingId: {
      id = R.id.contentLayout;
      ConstraintLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.fadeInFaceOutHintTv;
      AppCompatTextView fadeInFaceOutHintTv = rootView.findViewById(id);
      if (fadeInFaceOutHintTv == null) {
        break missingId;
      }

      id = R.id.fadeInFaceOutLayout;
      LinearLayoutCompat fadeInFaceOutLayout = rootView.findViewById(id);
      if (fadeInFaceOutLayout == null) {
        break missingId;
      }

      id = R.id.fadeInFaceOutSeekBar;
      SeekBar fadeInFaceOutSeekBar = rootView.findViewById(id);
      if (fadeInFaceOutSeekBar == null) {
        break missingId;
      }

      id = R.id.fadeInFadeOutTv;
      AppCompatTextView fadeInFadeOutTv = rootView.findViewById(id);
      if (fadeInFadeOutTv == null) {
        break missingId;
      }

      // leftEarView and rightEarView share the type CircleControlView and differ only by id, so
      // swapping the ids in the layout swaps the fields without any error.
      id = R.id.leftEarView;
      CircleControlView leftEarView = rootView.findViewById(id);
      if (leftEarView == null) {
        break missingId;
      }

      id = R.id.noiseTab;
      TabLayout noiseTab = rootView.findViewById(id);
      if (noiseTab == null) {
        break missingId;
      }

      id = R.id.reverseDefaultBtn;
      AppCompatTextView reverseDefaultBtn = rootView.findViewById(id);
      if (reverseDefaultBtn == null) {
        break missingId;
      }

      id = R.id.rightEarView;
      CircleControlView rightEarView = rootView.findViewById(id);
      if (rightEarView == null) {
        break missingId;
      }

      id = R.id.saveBtn;
      AppCompatTextView saveBtn = rootView.findViewById(id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.titleView;
      TitleView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityCustomViewBinding((ConstraintLayout) rootView, contentLayout,
          fadeInFaceOutHintTv, fadeInFaceOutLayout, fadeInFaceOutSeekBar, fadeInFadeOutTv,
          leftEarView, noiseTab, reverseDefaultBtn, rightEarView, saveBtn, titleView);
    }
    // Converts the numeric id into its resource name so the error identifies the view by its
    // layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
