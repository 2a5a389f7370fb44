/*
 * Binds the properties fragment layout, a LinearLayout root that contains one RecyclerView.
 * inflate builds the tree and bind finds the list by ID, throwing NullPointerException with the
 * ID's resource name if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garlafen.garbevo.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentPropertiesBinding {
  private final LinearLayout root;

  /**
   * Non-null in any constructed instance because bind checks it first; nothing here sets an
   * adapter or layout manager.
   */
  public final RecyclerView rvProperties;

  private FragmentPropertiesBinding(LinearLayout root, RecyclerView rvProperties) {
    this.root = root;
    this.rvProperties = rvProperties;
  }

  public LinearLayout getRoot() {
    return root;
  }

  public static FragmentPropertiesBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentPropertiesBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached; addView attaches it only when attachToParent is true, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_properties, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentPropertiesBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.rv_properties;
      RecyclerView rvProperties = ViewBindings.findChildViewById(rootView, id);
      if (rvProperties == null) {
        break missingId;
      }

      // The root cast comes after the lookup, so a root that is not a LinearLayout throws
      // ClassCastException rather than the missing-view error.
      return new FragmentPropertiesBinding((LinearLayout) rootView, rvProperties);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
