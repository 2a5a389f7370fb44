/*
 * Binds the managed devices activity layout: a FrameLayout content container and an included
 * toolbar under a LinearLayout root. bind finds the container, then finds the toolbar view and
 * wraps it in its own ToolbarBinding, so callers reach toolbar children through toolbarBinding. If
 * either view is absent, bind throws with the missing id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlafen.garbevo.R;

import androidx.viewbinding.ViewBindings;

public final class ManagedDevicesBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ToolbarBinding toolbarBinding;

  private ManagedDevicesBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout frameLayout, @NonNull ToolbarBinding toolbarBinding) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.toolbarBinding = toolbarBinding;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManagedDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManagedDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_managed_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManagedDevicesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.activity_main_frame_layout;
      FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is fetched as a plain View because it is bound separately; the null check here
      // means a missing toolbar is reported under the toolbar id before ToolbarBinding.bind is
      // called.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbar);

      return new ManagedDevicesBinding((LinearLayout) rootView, frameLayout, toolbarBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
