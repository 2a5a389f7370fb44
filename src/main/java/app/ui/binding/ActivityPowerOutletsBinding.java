/*
 * Binds the power outlets screen, pairing a frame layout with a toolbar under a LinearLayout root.
 * Callers either inflate fresh views or bind an existing tree. Both paths run the same lookups in
 * the same order and yield an object whose fields hold those views for its lifetime.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garlafen.garbevo.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityPowerOutletsBinding {
  private final LinearLayout rootView;

  public final FrameLayout activityMainFrameLayout;

  public final ToolbarBinding toolbar;

  private ActivityPowerOutletsBinding(LinearLayout rootView,
      FrameLayout activityMainFrameLayout, ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.activityMainFrameLayout = activityMainFrameLayout;
    this.toolbar = toolbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityPowerOutletsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPowerOutletsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_power_outlets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPowerOutletsBinding bind(View rootView) {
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
        // Reached only after the frame layout was found, so id now holds R.id.toolbar and the
        // message below names the toolbar.
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new ActivityPowerOutletsBinding((LinearLayout) rootView, activityMainFrameLayout,
          binding_toolbar);
    }
    // getResourceName turns the int id into its full package, type and entry name, so the message
    // is readable in a stack trace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
