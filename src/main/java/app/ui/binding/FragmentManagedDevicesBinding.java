/*
 * Binds the managed devices fragment: a ConstraintLayout root with two RecyclerViews, a
 * ProgressBar and a text view. inflate creates the tree and passes it to bind. bind looks up
 * fragment_cm_chips, main_progress, rv_managed_devices and tv_empty in that order, and builds the
 * binding only when all four exist.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontTextView;

import androidx.viewbinding.ViewBindings;

public final class FragmentManagedDevicesBinding {
  private final ConstraintLayout rootView;

  /**
   * Same type as rvManagedDevices; the two are told apart only by id, so mixing the ids in bind
   * would still compile.
   */
  public final RecyclerView fragmentCmChips;

  public final ProgressBar mainProgress;

  public final RecyclerView rvManagedDevices;

  public final CustomFontTextView tvEmpty;

  private FragmentManagedDevicesBinding(ConstraintLayout rootView,
      RecyclerView fragmentCmChips, ProgressBar mainProgress,
      RecyclerView rvManagedDevices, CustomFontTextView tvEmpty) {
    this.rootView = rootView;
    this.fragmentCmChips = fragmentCmChips;
    this.mainProgress = mainProgress;
    this.rvManagedDevices = rvManagedDevices;
    this.tvEmpty = tvEmpty;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentManagedDevicesBinding inflate(LayoutInflater inflater) {
    // No parent is given, so the root's layout params are not resolved against a container.
    return inflate(inflater, null, false);
  }

  public static FragmentManagedDevicesBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_managed_devices, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentManagedDevicesBinding bind(View rootView) {
    // Breaks out with the id of the first view not found.
    int id;
    missingId: {
      id = R.id.fragment_cm_chips;
      RecyclerView fragmentCmChips = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCmChips == null) {
        break missingId;
      }

      id = R.id.main_progress;
      ProgressBar mainProgress = ViewBindings.findChildViewById(rootView, id);
      if (mainProgress == null) {
        break missingId;
      }

      id = R.id.rv_managed_devices;
      RecyclerView rvManagedDevices = ViewBindings.findChildViewById(rootView, id);
      if (rvManagedDevices == null) {
        break missingId;
      }

      // Last lookup; reaching the constructor means all four locals are non-null.
      id = R.id.tv_empty;
      CustomFontTextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // RecyclerView arguments are positional: fragmentCmChips comes first and rvManagedDevices
      // third.
      return new FragmentManagedDevicesBinding((ConstraintLayout) rootView, fragmentCmChips,
          mainProgress, rvManagedDevices, tvEmpty);
    }
    // Example: with main_progress absent, id holds R.id.main_progress here and the message names
    // it, whatever the state of the later two.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
