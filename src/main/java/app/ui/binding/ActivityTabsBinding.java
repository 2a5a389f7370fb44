/*
 * Wraps the tabs activity layout so callers get its content frame, bottom navigation and toolbar
 * as typed fields instead of looking each one up by ID. inflate builds the view tree and hands it
 * to bind. bind finds each required child, stops at the first absent one and throws with that
 * view's resource name, and wraps the toolbar child in its own ToolbarBinding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.garlafen.garbevo.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityTabsBinding {
  /**
   * Same object as container, because bind casts the one rootView to both fields.
   */
  private final LinearLayout root;

  public final LinearLayout container;

  public final FrameLayout contentFrame;

  public final BottomNavigationView navigation;

  public final ToolbarBinding toolbar;

  private ActivityTabsBinding(LinearLayout root, LinearLayout container,
      FrameLayout contentFrame, BottomNavigationView navigation,
      ToolbarBinding toolbar) {
    this.root = root;
    this.container = container;
    this.contentFrame = contentFrame;
    this.navigation = navigation;
    this.toolbar = toolbar;
  }

  public LinearLayout getRoot() {
    return root;
  }

  public static ActivityTabsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityTabsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params, and the view is never
    // attached here; addView below attaches it when asked, so a true flag with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.activity_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityTabsBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the ID that was
    // not found, so the code after the block can name it.
    missingId: {
      // The root itself serves as container with no lookup, so a root that is not a LinearLayout
      // throws ClassCastException here, before any child is checked.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.navigation;
      BottomNavigationView navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar child is wrapped in a nested ToolbarBinding, so its inner views are reached
      // through that object rather than fields here.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new ActivityTabsBinding((LinearLayout) rootView, container, contentFrame, navigation,
          binding_toolbar);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message names
    // the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
