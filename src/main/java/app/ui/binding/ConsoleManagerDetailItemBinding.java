/*
 * Gives typed access to the views of the list_item_console_manager_detail layout. inflate builds
 * the view tree and passes its root to bind, which finds the one title text view and wraps it
 * together with the root LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontTextView;
import androidx.viewbinding.ViewBindings;

public final class ConsoleManagerDetailItemBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final CustomFontTextView titleText;

  private ConsoleManagerDetailItemBinding(@NonNull LinearLayout rootLayout,
      @NonNull CustomFontTextView titleText) {
    this.rootLayout = rootLayout;
    this.titleText = titleText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ConsoleManagerDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the root take the parent's layout parameters
    // without being added to it. Attaching is done by hand below, so parent must be non-null
    // whenever attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.list_item_console_manager_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConsoleManagerDetailItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.tv_title;
      CustomFontTextView titleText = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a LinearLayout; any other type throws
      // ClassCastException here, after the title lookup succeeded.
      return new ConsoleManagerDetailItemBinding((LinearLayout) rootView, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
