/*
 * Binds contacts_pop_filter, whose CardView root holds one required RecyclerView,
 * rv_contacts_filter. inflate creates the tree and bind makes the single lookup, so a binding
 * exists only after that list has been found.
 */
package iot.everlong.tws.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import iot.everlong.tws.R;

public final class ContactsPopFilterBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RecyclerView rvContactsFilter;

  private ContactsPopFilterBinding(@NonNull CardView rootView,
      @NonNull RecyclerView rvContactsFilter) {
    this.rootView = rootView;
    this.rvContactsFilter = rvContactsFilter;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsPopFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsPopFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attachToParent alone decides whether addView runs, and it needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.contacts_pop_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With only one lookup, the break path can report nothing but rv_contacts_filter.
   */
  @NonNull
  public static ContactsPopFilterBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      id = R.id.rv_contacts_filter;
      RecyclerView rvContactsFilter = rootView.findViewById(id);
      if (rvContactsFilter == null) {
        break missingId;
      }

      // The root is cast to CardView, which throws ClassCastException for any other root type.
      return new ContactsPopFilterBinding((CardView) rootView, rvContactsFilter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
