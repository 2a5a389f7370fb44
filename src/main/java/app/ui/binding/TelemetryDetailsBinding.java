/*
 * View binding for the telemetry details screen. bind finds the frame layout and the included
 * toolbar inside a LinearLayout root, and inflate creates that root from the layout resource
 * before binding it.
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

public final class TelemetryDetailsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout activityMainFrame;

  @NonNull
  public final ToolbarBinding toolbar;

  private TelemetryDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout activityMainFrame, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.activityMainFrame = activityMainFrame;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TelemetryDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TelemetryDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so bind receives the layout root. With attachToParent true
    // it is then added to parent, which must not be null.
    View root = inflater.inflate(R.layout.activity_telemetry_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TelemetryDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.activity_main_frame_layout;
      FrameLayout activityMainFrame = ViewBindings.findChildViewById(rootView, id);
      if (activityMainFrame == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Only the included toolbar's root is found here; ToolbarBinding.bind resolves the views
      // inside it.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new TelemetryDetailsBinding((LinearLayout) rootView, activityMainFrame,
          binding_toolbar);
    }
    // This is reached only through a break, with id set to the first lookup that returned null, so
    // the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
