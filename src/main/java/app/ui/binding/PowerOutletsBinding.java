/*
 * Binds a power-outlet list screen: a progress bar, a recycler view and an empty-state text inside
 * a FrameLayout root. inflate builds the layout and passes its root to bind. bind looks the three
 * children up by ID and throws a NullPointerException naming the first one it cannot find. Showing
 * or hiding the progress and empty views is done by callers, not here.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontTextView;

public final class PowerOutletsBinding {
  private final FrameLayout rootView;

  public final ProgressBar mainProgress;

  /**
   * Only a reference; no adapter or layout manager is set here, so the caller attaches them before
   * the list shows items.
   */
  public final RecyclerView rvPowerOutlets;

  public final CustomFontTextView tvEmpty;

  private PowerOutletsBinding(FrameLayout rootView, ProgressBar mainProgress,
      RecyclerView rvPowerOutlets, CustomFontTextView tvEmpty) {
    this.rootView = rootView;
    this.mainProgress = mainProgress;
    this.rvPowerOutlets = rvPowerOutlets;
    this.tvEmpty = tvEmpty;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static PowerOutletsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PowerOutletsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_power_outlets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PowerOutletsBinding bind(View rootView) {
    int id;
    // Checked in the order progress, list, empty text. With both the list and the empty text
    // absent, only rv_power_outlets is named.
    missingId: {
      ProgressBar mainProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.main_progress);
      if (mainProgress == null) {
        id = R.id.main_progress;
        break missingId;
      }
      RecyclerView rvPowerOutlets = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.rv_power_outlets);
      if (rvPowerOutlets == null) {
        id = R.id.rv_power_outlets;
        break missingId;
      }
      CustomFontTextView tvEmpty = (CustomFontTextView) ViewBindings.findChildViewById(rootView, R.id.tv_empty);
      if (tvEmpty == null) {
        id = R.id.tv_empty;
        break missingId;
      }
      return new PowerOutletsBinding((FrameLayout) rootView, mainProgress, rvPowerOutlets, tvEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
