/*
 * Binds a list row layout whose LinearLayout root contains one text view with the id content.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontTextView;

import androidx.viewbinding.ViewBindings;

public final class ListItemMoreBinding {
  private final LinearLayout rootView;

  public final CustomFontTextView content;

  private ListItemMoreBinding(LinearLayout rootView, CustomFontTextView content) {
    this.rootView = rootView;
    this.content = content;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * This is the only inflate form here; a non-null parent lets the inflater apply its layout
   * params to the row even when attachToParent is false.
   */
  public static ListItemMoreBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ListItemMoreBinding bind(View rootView) {
    // Breaks out with the id of the first view not found.
    int id;
    missingId: {
      id = R.id.content;
      // Searched below the root; if it is absent, bind throws instead of returning a binding.
      CustomFontTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // Throws ClassCastException if the row root is not a LinearLayout.
      return new ListItemMoreBinding((LinearLayout) rootView, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
