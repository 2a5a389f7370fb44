/*
 * Declares the binding for a smart-group list row with an icon and a title. It holds a
 * device-group item and a selected flag, whose setters subclasses implement to rebind. The static
 * inflate methods create the list_item_smart_group layout through the data binding library and
 * cast the result to this type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.devicegroup.DeviceGroup;

import com.garlafen.garbevo.R;

public abstract class SmartGroupItemBinding extends ViewDataBinding {
  public final ImageView icon;

  public final TextView title;

  protected DeviceGroup item;

  /**
   * A boxed Boolean, so it can be null, and getSelected then returns null as well.
   */
  protected Boolean selected;

  protected SmartGroupItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.title = title;
  }

  public abstract void setItem(DeviceGroup item);

  @Nullable
  public DeviceGroup getItem() {
    return item;
  }

  public abstract void setSelected(Boolean selected);

  @Nullable
  public Boolean getSelected() {
    return selected;
  }

  public static SmartGroupItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Uses the library's default binding component; the four-argument form it calls is marked
    // deprecated.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SmartGroupItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return (SmartGroupItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.list_item_smart_group, root, attachToRoot, component);
  }
}
