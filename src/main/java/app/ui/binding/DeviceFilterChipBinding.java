/*
 * Binds one filter chip: a LinearLayout holding a CustomFontTextView label and an ImageView used
 * to remove the chip. The three-argument inflate uses the parent only for layout params unless
 * attachToParent is set, then calls bind. bind requires both ids, checking the remove image first,
 * and throws NullPointerException naming whichever is missing first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontTextView;

public final class DeviceFilterChipBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgChipRemove;

  @NonNull
  public final CustomFontTextView tvChip;

  private DeviceFilterChipBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgChipRemove,
      @NonNull CustomFontTextView tvChip) {
    this.rootView = rootView;
    this.imgChipRemove = imgChipRemove;
    this.tvChip = tvChip;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceFilterChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater create layout params for the chip root
    // that match the parent's type. The chip is added to parent only when the flag asks for it.
    View root = inflater.inflate(R.layout.list_item_device_filter_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceFilterChipBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, for the error below
    int id;
    // The order of lookups decides the error text: if both views are missing, the message names
    // img_chip_remove.
    missingId: {
      id = R.id.img_chip_remove;
      ImageView imgChipRemove = (ImageView) ViewBindings.findChildViewById(rootView, R.id.img_chip_remove);
      if (imgChipRemove == null) {
        break missingId;
      }

      id = R.id.tv_chip;
      CustomFontTextView tvChip = (CustomFontTextView) ViewBindings.findChildViewById(rootView, R.id.tv_chip);
      if (tvChip == null) {
        break missingId;
      }

      // The root cast expects the chip layout's top element to be a LinearLayout.
      return new DeviceFilterChipBinding((LinearLayout) rootView, imgChipRemove, tvChip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
