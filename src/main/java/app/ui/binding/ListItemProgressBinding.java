/*
 * Binds a list row that shows a single progress bar for loading more items. bind requires the
 * loadmore_progress child and throws a NullPointerException with that ID's resource name when it
 * is absent. Otherwise it wraps the FrameLayout root.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.garlafen.garbevo.R;

public final class ListItemProgressBinding {
  private final FrameLayout rootView;

  public final ProgressBar loadMoreProgress;

  private ListItemProgressBinding(FrameLayout rootView, ProgressBar loadMoreProgress) {
    this.rootView = rootView;
    this.loadMoreProgress = loadMoreProgress;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent the row is created with no container layout parameters. The three-argument
   * form with attachToParent false gives it the parent's parameters without adding it.
   */
  public static ListItemProgressBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ListItemProgressBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ListItemProgressBinding bind(View rootView) {
    int id;
    missingId: {
      ProgressBar loadMoreProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.loadmore_progress);
      if (loadMoreProgress == null) {
        id = R.id.loadmore_progress;
        break missingId;
      }

      // The row's outermost element must be a FrameLayout, or this cast throws.
      return new ListItemProgressBinding((FrameLayout) rootView, loadMoreProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
