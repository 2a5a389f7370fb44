/*
 * Binds a detail screen made of a content frame and an included toolbar. bind finds both children
 * by ID and wraps the toolbar in its own binding. If either is absent, it throws a
 * NullPointerException naming the first ID it cannot find.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garlafen.garbevo.R;

public final class ChildDeviceDetailBinding {
  private final LinearLayout rootView;

  public final FrameLayout contentFrame;

  public final ToolbarBinding toolbar;

  private ChildDeviceDetailBinding(LinearLayout rootView, FrameLayout contentFrame,
      ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.toolbar = toolbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ChildDeviceDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ChildDeviceDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching happens below and fails if
    // attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.activity_child_device_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ChildDeviceDetailBinding bind(View rootView) {
    int id;
    missingId: {
      // The field is named contentFrame but is filled from the activity_main_frame_layout ID, so
      // layout edits must keep that ID.
      FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.activity_main_frame_layout);
      if (contentFrame == null) {
        id = R.id.activity_main_frame_layout;
        break missingId;
      }
      View toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        id = R.id.toolbar;
        break missingId;
      }
      ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbar);
      // The root must be a LinearLayout, or this cast throws a ClassCastException.
      return new ChildDeviceDetailBinding((LinearLayout) rootView, contentFrame, toolbarBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
