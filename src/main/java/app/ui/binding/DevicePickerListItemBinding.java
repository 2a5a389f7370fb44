/*
 * Binds a device picker list row whose RelativeLayout root contains a device name, a
 * DotProgressBar, a check image, an inner LinearLayout and a pending-state text. inflate takes a
 * parent for layout params, attaches only when asked, and hands the tree to bind. bind resolves
 * five ids in order and returns a binding with all of them, or throws NullPointerException naming
 * the first id it could not find. Rows that already exist can be passed straight to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontTextView;
import com.garlafen.csf.util.dotprogressbar.DotProgressBar;

public final class DevicePickerListItemBinding {

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomFontTextView deviceName;

  /**
   * Typed as the custom DotProgressBar, so the view under dot_progress_bar must be that class or a
   * subclass or the cast in bind fails.
   */
  @NonNull
  public final DotProgressBar dotProgressBar;

  @NonNull
  public final ImageView imgCheck;

  /**
   * An inner layout found by id, separate from the RelativeLayout root returned by getRoot.
   */
  @NonNull
  public final LinearLayout llListItem;

  @NonNull
  public final CustomFontTextView tvPending;

  private DevicePickerListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomFontTextView deviceName, @NonNull DotProgressBar dotProgressBar,
      @NonNull ImageView imgCheck, @NonNull LinearLayout llListItem,
      @NonNull CustomFontTextView tvPending) {
    this.rootView = rootView;
    this.deviceName = deviceName;
    this.dotProgressBar = dotProgressBar;
    this.imgCheck = imgCheck;
    this.llListItem = llListItem;
    this.tvPending = tvPending;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DevicePickerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the row layout params suited to the parent,
    // such as a RecyclerView, while the returned view stays the row root.
    View root = inflater.inflate(R.layout.devicepicker_listitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DevicePickerListItemBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, for the error below
    int id;
    // Lookups run from device_name to tv_pending. Example: if dot_progress_bar and tv_pending were
    // both removed, the message names dot_progress_bar, because it is checked second.
    missingId: {
      id = R.id.device_name;
      CustomFontTextView deviceName = (CustomFontTextView) ViewBindings.findChildViewById(rootView, R.id.device_name);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.dot_progress_bar;
      DotProgressBar dotProgressBar = (DotProgressBar) ViewBindings.findChildViewById(rootView, R.id.dot_progress_bar);
      if (dotProgressBar == null) {
        break missingId;
      }

      id = R.id.img_check;
      ImageView imgCheck = (ImageView) ViewBindings.findChildViewById(rootView, R.id.img_check);
      if (imgCheck == null) {
        break missingId;
      }

      id = R.id.ll_list_item;
      LinearLayout llListItem = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_list_item);
      if (llListItem == null) {
        break missingId;
      }

      id = R.id.tv_pending;
      CustomFontTextView tvPending = (CustomFontTextView) ViewBindings.findChildViewById(rootView, R.id.tv_pending);
      if (tvPending == null) {
        break missingId;
      }

      // The root cast requires the row's top element to be a RelativeLayout; another type fails
      // with ClassCastException instead of the missing-view error.
      return new DevicePickerListItemBinding((RelativeLayout) rootView, deviceName, dotProgressBar,
          imgCheck, llListItem, tvPending);
    }
    // id holds the id assigned just before the failing lookup, which turns into a resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
