/*
 * Binds the power outlet detail layout, whose LinearLayout root holds a RecyclerView and a
 * toolbar. Both inflate overloads go through bind, which checks the RecyclerView first and then
 * the toolbar. So when both are absent, the exception names the RecyclerView id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garlafen.garbevo.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityPowerOutletDetailBinding {
  private final LinearLayout rootView;

  public final RecyclerView rvPowerOutletDetail;

  public final ToolbarBinding toolbar;

  private ActivityPowerOutletDetailBinding(LinearLayout rootView,
      RecyclerView rvPowerOutletDetail, ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.rvPowerOutletDetail = rvPowerOutletDetail;
    this.toolbar = toolbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityPowerOutletDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPowerOutletDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater gets false and the view is added by hand, so bind receives the inflated layout
    // and not the parent; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_power_outlet_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPowerOutletDetailBinding bind(View rootView) {
    // Breaks out with the id of the first view not found.
    int id;
    missingId: {
      id = R.id.rv_power_outlet_detail;
      RecyclerView rvPowerOutletDetail = ViewBindings.findChildViewById(rootView, id);
      if (rvPowerOutletDetail == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new ActivityPowerOutletDetailBinding((LinearLayout) rootView, rvPowerOutletDetail,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
