/*
 * Wraps the notifications screen layout in typed view references. inflate builds the tree and
 * passes its root to bind, which finds a frame layout and a toolbar by id and stores them with the
 * root. The toolbar view then goes to ToolbarBinding.bind, so that lookup runs inside this one and
 * can fail there too. No binding is built unless every lookup succeeds, and its fields never
 * change afterwards.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garlafen.garbevo.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityNotificationsBinding {
  private final LinearLayout rootView;

  public final FrameLayout activityMainFrameLayout;

  /**
   * Nested binding for the included toolbar, built from the view found under R.id.toolbar.
   */
  public final ToolbarBinding toolbar;

  private ActivityNotificationsBinding(LinearLayout rootView,
      FrameLayout activityMainFrameLayout, ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.activityMainFrameLayout = activityMainFrameLayout;
    this.toolbar = toolbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityNotificationsBinding inflate(LayoutInflater inflater) {
    // A null parent gives the root no layout params from a container.
    return inflate(inflater, null, false);
  }

  public static ActivityNotificationsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityNotificationsBinding bind(View rootView) {
    // Breaks out with the id of the first view not found.
    int id;
    missingId: {
      id = R.id.activity_main_frame_layout;
      FrameLayout activityMainFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityMainFrameLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new ActivityNotificationsBinding((LinearLayout) rootView, activityMainFrameLayout,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
