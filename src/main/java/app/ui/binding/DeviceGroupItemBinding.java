/*
 * Declares the data-binding holder for one device group row: a selection image, an expand image,
 * the group name text, and the Folder the row shows. Subclasses implement setDeviceGroup to store
 * that Folder and schedule a rebind, and getDeviceGroup returns what was last stored. The static
 * inflate overloads go through the data binding library, which supplies the concrete subclass for
 * the layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlafen.garbevo.R;

import app.devicegroup.Folder;

public abstract class DeviceGroupItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView selectImage;

  @NonNull
  public final ImageView expandImage;

  @NonNull
  public final TextView groupName;

  /**
   * Written by the subclass setter and read back by getDeviceGroup; null until a group is set.
   */
  protected Folder deviceGroup;

  protected DeviceGroupItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView selectImage, ImageView expandImage, TextView groupName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.selectImage = selectImage;
    this.expandImage = expandImage;
    this.groupName = groupName;
  }

  public abstract void setDeviceGroup(@Nullable Folder deviceGroup);

  @Nullable
  public Folder getDeviceGroup() {
    return deviceGroup;
  }

  @NonNull
  public static DeviceGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the library's default binding component, for callers that did not install their own.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DeviceGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DeviceGroupItemBinding>inflateInternal(inflater, R.layout.list_item_device_group,
      root, attachToRoot, component);
  }
}
