/*
 * Wraps the view tree of the item_contacts_filter_pop layout. It keeps the RelativeLayout root,
 * the tvShow text view and the viewContactsFilterItemLine view in final fields. Both inflate
 * overloads read the layout and end in bind. Bind can also be called directly on a root that is
 * already inflated; it looks up each child by id and throws as soon as one is absent.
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

public final class ItemContactsFilterPopBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvShow;

  @NonNull
  public final View viewContactsFilterItemLine;

  private ItemContactsFilterPopBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvShow,
      @NonNull View viewContactsFilterItemLine) {
    this.rootView = rootView;
    this.tvShow = tvShow;
    this.viewContactsFilterItemLine = viewContactsFilterItemLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a null parent leaves the root detached and with no layout parameters from a container.
   */
  @NonNull
  public static ItemContactsFilterPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactsFilterPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent still supplies layout params, and the inflater returns the
    // row root itself; with true it would return parent, and bind would then cast the wrong view.
    View root = inflater.inflate(R.layout.item_contacts_filter_pop, parent, false);
    // Parent must be non-null when attachToParent is true, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactsFilterPopBinding bind(@NonNull View rootView) {
    // Each lookup first overwrites id, so a null result breaks out with id naming the view that is
    // missing. For example, if tv_show is found but view_contacts_filter_item_line is not, the
    // message names the second one.
    int id;
    missingId: {
      id = R.id.tv_show;
      TextView tvShow = rootView.findViewById(id);
      if (tvShow == null) {
        break missingId;
      }

      id = R.id.view_contacts_filter_item_line;
      View viewContactsFilterItemLine = rootView.findViewById(id);
      if (viewContactsFilterItemLine == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a RelativeLayout; any other type throws
      // ClassCastException.
      return new ItemContactsFilterPopBinding((RelativeLayout) rootView, tvShow,
          viewContactsFilterItemLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
