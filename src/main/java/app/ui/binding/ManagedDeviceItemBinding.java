/*
 * Holds typed references to one managed devices row: two icons, a status container, and four texts
 * for action, name, state and status. inflate always takes a parent and an attach flag and hands
 * the inflated root to bind. bind resolves the seven children by id in a fixed order and builds
 * the holder only when every child exists. Otherwise it throws a NullPointerException with the
 * resource name of the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontTextView;

import androidx.viewbinding.ViewBindings;

public final class ManagedDeviceItemBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up under img_dp_more, while the other children use ids with the md prefix.
   */
  @NonNull
  public final ImageView moreIcon;

  @NonNull
  public final ImageView selectIcon;

  @NonNull
  public final LinearLayout statusLayout;

  @NonNull
  public final CustomFontTextView actionText;

  @NonNull
  public final CustomFontTextView nameText;

  @NonNull
  public final CustomFontTextView stateText;

  @NonNull
  public final CustomFontTextView statusText;

  private ManagedDeviceItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView moreIcon,
      @NonNull ImageView selectIcon, @NonNull LinearLayout statusLayout,
      @NonNull CustomFontTextView actionText, @NonNull CustomFontTextView nameText,
      @NonNull CustomFontTextView stateText, @NonNull CustomFontTextView statusText) {
    this.rootView = rootView;
    this.moreIcon = moreIcon;
    this.selectIcon = selectIcon;
    this.statusLayout = statusLayout;
    this.actionText = actionText;
    this.nameText = nameText;
    this.stateText = stateText;
    this.statusText = statusText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManagedDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the row layout params suited to that
    // parent; passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.list_item_managed_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManagedDeviceItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break reports exactly the view not found. For
    // example, if tv_md_state is absent, the first five lookups succeed and the message names
    // tv_md_state.
    missingId: {
      id = R.id.img_dp_more;
      ImageView moreIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (moreIcon == null) {
        break missingId;
      }

      id = R.id.img_md_select;
      ImageView selectIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (selectIcon == null) {
        break missingId;
      }

      id = R.id.ll_md_action_status;
      LinearLayout statusLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.tv_md_action;
      CustomFontTextView actionText = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.tv_md_name;
      CustomFontTextView nameText = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tv_md_state;
      CustomFontTextView stateText = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
      if (stateText == null) {
        break missingId;
      }

      id = R.id.tv_md_status;
      CustomFontTextView statusText = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a row whose root has another type throws
      // ClassCastException here.
      return new ManagedDeviceItemBinding((LinearLayout) rootView, moreIcon, selectIcon,
          statusLayout, actionText, nameText, stateText, statusText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
