/*
 * Binds the scanned gateways screen, a FrameLayout root holding a configure button, a content
 * text, the gateway RecyclerView, a progress bar, a devices-list container and two child layouts.
 * Those two children get nested bindings, EnableButtonBinding and TryAgainButtonBinding. It offers
 * only the inflate overload that takes a parent and an attach flag. bind checks each child in a
 * fixed order, creates each nested binding as soon as its child view is found, and throws with the
 * resource name of the first ID that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontTextView;

import androidx.viewbinding.ViewBindings;

public final class ScannedGatewaysListBinding {
  /**
   * Root view, cast from the passed view only after every child has been found.
   */
  private final FrameLayout root;

  /**
   * Found under btn_configure, and gatewaysList under lv_gateways, so these field names do not
   * match their IDs.
   */
  public final Button configureButton;

  public final CustomFontTextView content;

  public final RecyclerView gatewaysList;

  public final ProgressBar progress;

  /**
   * Its own bind runs inside this bind, right after view_ble_disabled is found and before
   * view_devices_list is looked up, so anything it raises comes before the later lookups.
   */
  public final EnableButtonBinding viewBleDisabled;

  public final LinearLayout viewDevicesList;

  /**
   * Bound the same way from view_no_devices_found, the last lookup, so it is wrapped only when
   * every other child exists.
   */
  public final TryAgainButtonBinding viewNoDevicesFound;

  private ScannedGatewaysListBinding(FrameLayout root, Button configureButton,
      CustomFontTextView content, RecyclerView gatewaysList,
      ProgressBar progress, EnableButtonBinding viewBleDisabled,
      LinearLayout viewDevicesList, TryAgainButtonBinding viewNoDevicesFound) {
    this.root = root;
    this.configureButton = configureButton;
    this.content = content;
    this.gatewaysList = gatewaysList;
    this.progress = progress;
    this.viewBleDisabled = viewBleDisabled;
    this.viewDevicesList = viewDevicesList;
    this.viewNoDevicesFound = viewNoDevicesFound;
  }

  public FrameLayout getRoot() {
    return root;
  }

  public static ScannedGatewaysListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; addView attaches it only when attachToParent is true, so a true flag
    // with a null parent throws there.
    View root = inflater.inflate(R.layout.fragment_scanned_gateways_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ScannedGatewaysListBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.btn_configure;
      // Lookups run in this order; with both lv_gateways and progress missing, the error names
      // lv_gateways.
      Button configureButton = ViewBindings.findChildViewById(rootView, id);
      if (configureButton == null) {
        break missingId;
      }

      id = R.id.content;
      CustomFontTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.lv_gateways;
      RecyclerView gatewaysList = ViewBindings.findChildViewById(rootView, id);
      if (gatewaysList == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.view_ble_disabled;
      View viewBleDisabled = ViewBindings.findChildViewById(rootView, id);
      if (viewBleDisabled == null) {
        break missingId;
      }
      // The nested binding is created before the next lookup runs, so a later missing view aborts
      // bind after this inner bind has already run.
      EnableButtonBinding binding_viewBleDisabled = EnableButtonBinding.bind(viewBleDisabled);

      id = R.id.view_devices_list;
      LinearLayout viewDevicesList = ViewBindings.findChildViewById(rootView, id);
      if (viewDevicesList == null) {
        break missingId;
      }

      id = R.id.view_no_devices_found;
      View viewNoDevicesFound = ViewBindings.findChildViewById(rootView, id);
      if (viewNoDevicesFound == null) {
        break missingId;
      }
      // Wraps the last child; only after this does the method build the outer binding.
      TryAgainButtonBinding binding_viewNoDevicesFound = TryAgainButtonBinding.bind(viewNoDevicesFound);

      return new ScannedGatewaysListBinding((FrameLayout) rootView, configureButton, content,
          gatewaysList, progress, binding_viewBleDisabled, viewDevicesList,
          binding_viewNoDevicesFound);
    }
    // id still holds the ID whose lookup failed, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
