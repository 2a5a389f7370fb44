/*
 * Abstract data-binding base for one tag row: an icon and a label, driven by a Boolean selected
 * variable and a Tag item variable. Subclasses implement the setters. Both static inflate
 * overloads build the list_item_tag layout through ViewDataBinding.inflateInternal.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.devicegroup.Tag;

import com.garlafen.garbevo.R;

public abstract class ListItemTagBinding extends ViewDataBinding {
  public final ImageView icon;

  public final TextView label;

  /**
   * Boxed so it can be null; ListItemTagBindingImpl unboxes null as false.
   */
  protected Boolean mSelected;

  protected Tag mItem;

  protected ListItemTagBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.label = label;
  }

  public abstract void setSelected(Boolean selected);

  @Nullable
  public Boolean getSelected() {
    return mSelected;
  }

  public abstract void setItem(Tag item);

  @Nullable
  public Tag getItem() {
    return mItem;
  }

  public static ListItemTagBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Uses DataBindingUtil's default binding component; only callers that need another component
    // have to use the deprecated overload.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemTagBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent, Object component) {
    return ViewDataBinding.<ListItemTagBinding>inflateInternal(inflater, R.layout.list_item_tag, parent, attachToParent, component);
  }
}
