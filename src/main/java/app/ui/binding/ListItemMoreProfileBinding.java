/*
 * Binds a profile row layout: a LinearLayout root with two text views, tv_profile_view and
 * tv_user. inflate creates the row and bind resolves the two ids in that order. A binding is
 * returned only when both are found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontTextView;

import androidx.viewbinding.ViewBindings;

public final class ListItemMoreProfileBinding {
  private final LinearLayout rootView;

  public final CustomFontTextView tvProfileView;

  public final CustomFontTextView tvUser;

  private ListItemMoreProfileBinding(LinearLayout rootView,
      CustomFontTextView tvProfileView, CustomFontTextView tvUser) {
    this.rootView = rootView;
    this.tvProfileView = tvProfileView;
    this.tvUser = tvUser;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ListItemMoreProfileBinding inflate(LayoutInflater inflater) {
    // A null parent leaves the row without layout params from a list container.
    return inflate(inflater, null, false);
  }

  public static ListItemMoreProfileBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_more_profile, parent, false);
    // addView runs on the parent, so attachToParent true with a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ListItemMoreProfileBinding bind(View rootView) {
    // Breaks out with the id of the first view not found.
    int id;
    missingId: {
      id = R.id.tv_profile_view;
      CustomFontTextView tvProfileView = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileView == null) {
        break missingId;
      }

      // Reached only when tv_profile_view was found, so a failure here names tv_user.
      id = R.id.tv_user;
      CustomFontTextView tvUser = ViewBindings.findChildViewById(rootView, id);
      if (tvUser == null) {
        break missingId;
      }

      // The root is cast to LinearLayout after both lookups succeed.
      return new ListItemMoreProfileBinding((LinearLayout) rootView, tvProfileView, tvUser);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
