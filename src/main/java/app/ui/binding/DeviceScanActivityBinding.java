/*
 * Binds the activity_device_scan layout, whose root RelativeLayout holds a FragmentContainerView
 * and an included toolbar. inflate creates the tree and calls bind. bind finds the fragment
 * container, then the toolbar view, and wraps the toolbar in a ToolbarBinding so callers reach its
 * children through toolbarBinding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import com.garlafen.garbevo.R;
import androidx.viewbinding.ViewBindings;

public final class DeviceScanActivityBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final ToolbarBinding toolbarBinding;

  private DeviceScanActivityBinding(@NonNull RelativeLayout rootLayout,
      @NonNull RelativeLayout contentLayout, @NonNull FragmentContainerView fragmentContainer,
      @NonNull ToolbarBinding toolbarBinding) {
    this.rootLayout = rootLayout;
    this.contentLayout = contentLayout;
    this.fragmentContainer = fragmentContainer;
    this.toolbarBinding = toolbarBinding;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static DeviceScanActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceScanActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_device_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceScanActivityBinding bind(@NonNull View rootView) {
    // contentLayout is the root view itself, so contentLayout and getRoot() return the same
    // object. This cast runs before any lookup, so a root of another type fails with
    // ClassCastException instead of the missing-view error.
    RelativeLayout contentLayout = (RelativeLayout) rootView;

    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is fetched as a plain View and checked for null before ToolbarBinding.bind
      // runs on it. A missing toolbar is therefore reported here under the toolbar id.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbar);

      return new DeviceScanActivityBinding((RelativeLayout) rootView, contentLayout,
          fragmentContainer, toolbarBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
