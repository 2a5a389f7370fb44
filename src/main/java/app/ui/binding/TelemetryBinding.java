/*
 * View binding for the telemetry screen. inflate creates the layout, and bind resolves the
 * progress bar, the list, the toolbar and the empty-state text. bind either returns a binding
 * whose fields are all non-null or throws if any view is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontTextView;
import androidx.viewbinding.ViewBindings;

public final class TelemetryBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar mainProgress;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final CustomFontTextView emptyText;

  private TelemetryBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar mainProgress,
      @NonNull RecyclerView rvList, @NonNull ToolbarBinding toolbar,
      @NonNull CustomFontTextView emptyText) {
    this.rootView = rootView;
    this.mainProgress = mainProgress;
    this.rvList = rvList;
    this.toolbar = toolbar;
    this.emptyText = emptyText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TelemetryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout params are not resolved against any
    // container and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TelemetryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout root itself, which bind needs.
    // Attaching afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_telemetry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TelemetryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.main_progress;
      ProgressBar mainProgress = ViewBindings.findChildViewById(rootView, id);
      if (mainProgress == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is an included layout, so its root is looked up as a plain View and then
      // wrapped in a ToolbarBinding before the next lookup.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.tv_empty;
      CustomFontTextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      return new TelemetryBinding((LinearLayout) rootView, mainProgress, rvList, binding_toolbar,
          emptyText);
    }
    // id still holds the last id tried, which is the first missing view in the order progress bar,
    // list, toolbar, empty text, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
