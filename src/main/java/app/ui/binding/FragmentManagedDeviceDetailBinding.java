/*
 * Binds the managed device detail layout, whose LinearLayout root holds one RecyclerView looked up
 * by id. Both inflate overloads end in bind. bind either returns a binding with that RecyclerView
 * or throws.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garlafen.garbevo.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentManagedDeviceDetailBinding {
  private final LinearLayout rootView;

  public final RecyclerView rvManagedDeviceDetail;

  private FragmentManagedDeviceDetailBinding(LinearLayout rootView,
      RecyclerView rvManagedDeviceDetail) {
    this.rootView = rootView;
    this.rvManagedDeviceDetail = rvManagedDeviceDetail;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentManagedDeviceDetailBinding inflate(LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  public static FragmentManagedDeviceDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_managed_device_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root handed to bind is the inflated layout whether or not it was attached above.
    return bind(root);
  }

  public static FragmentManagedDeviceDetailBinding bind(View rootView) {
    // Breaks out with the id of the first view not found.
    int id;
    missingId: {
      id = R.id.rv_managed_device_detail;
      RecyclerView rvManagedDeviceDetail = ViewBindings.findChildViewById(rootView, id);
      // With a single required view, this is the only path to the exception below.
      if (rvManagedDeviceDetail == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new FragmentManagedDeviceDetailBinding((LinearLayout) rootView,
          rvManagedDeviceDetail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
