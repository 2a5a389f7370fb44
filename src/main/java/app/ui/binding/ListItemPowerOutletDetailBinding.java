/*
 * Binds the two text views of list_item_power_outlet_detail, the outlet name and its state, under
 * a LinearLayout root. inflate builds the row and passes its root to bind. bind looks up
 * outlet_name_text and then outlet_state_text, and throws naming the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontTextView;

/**
 * Binding for list_item_power_outlet_detail: a label and value row.
 */
public final class ListItemPowerOutletDetailBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomFontTextView outletNameText;

  @NonNull
  public final CustomFontTextView outletStateText;

  private ListItemPowerOutletDetailBinding(@NonNull LinearLayout rootView,
      @NonNull CustomFontTextView outletNameText,
      @NonNull CustomFontTextView outletStateText) {
    this.rootView = rootView;
    this.outletNameText = outletNameText;
    this.outletStateText = outletStateText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPowerOutletDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the row is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPowerOutletDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets the row root. When attachToParent is true, parent must
    // not be null. A list adapter would pass its parent with false, so that the list itself adds
    // the row.
    View root = inflater.inflate(R.layout.list_item_power_outlet_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPowerOutletDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view not found.
    int id;
    missingId: {
      id = R.id.outlet_name_text;
      CustomFontTextView outletNameText = ViewBindings.findChildViewById(rootView, id);
      if (outletNameText == null) {
        break missingId;
      }

      id = R.id.outlet_state_text;
      CustomFontTextView outletStateText = ViewBindings.findChildViewById(rootView, id);
      if (outletStateText == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException.
      return new ListItemPowerOutletDetailBinding((LinearLayout) rootView, outletNameText, outletStateText);
    }
    // id holds the first view that was not found; its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
