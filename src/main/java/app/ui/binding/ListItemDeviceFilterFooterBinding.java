/*
 * An abstract data-binding base for the device filter footer row. It holds eleven view fields
 * (three text views, three divider views and five LinearLayouts), each set once in the protected
 * constructor, plus a FilterViewModel reference. A subclass implements setViewModel. Both inflate
 * overloads go through inflateInternal, which inflates list_item_device_filter_footer and returns
 * the binding built for it, cast to this type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import app.filter.FilterViewModel;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontTextView;

public abstract class ListItemDeviceFilterFooterBinding extends ViewDataBinding {
  @NonNull
  public final CustomFontTextView tvFooterTitle;

  @NonNull
  public final View divider1;

  @NonNull
  public final LinearLayout layoutAddDevice;

  @NonNull
  public final LinearLayout layoutFilterName;

  @NonNull
  public final LinearLayout layoutFilterValue;

  @NonNull
  public final LinearLayout layoutDelete;

  @NonNull
  public final CustomFontTextView tvFilterIndex;

  @NonNull
  public final View divider2;

  @NonNull
  public final CustomFontTextView tvFilterDelete;

  @NonNull
  public final View divider3;

  @NonNull
  public final CustomFontTextView tvFilterAll;

  /**
   * Holds whatever setViewModel last stored; getViewModel returns this reference directly, with no
   * check or copy.
   */
  protected FilterViewModel mViewModel;

  /**
   * Protected, so only subclasses create instances, passing views they have already looked up.
   * _localFieldCount goes to ViewDataBinding as the number of observable fields to track.
   */
  protected ListItemDeviceFilterFooterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomFontTextView tvFooterTitle, View divider1,
      LinearLayout layoutAddDevice, LinearLayout layoutFilterName, LinearLayout layoutFilterValue,
      LinearLayout layoutDelete, CustomFontTextView tvFilterIndex, View divider2,
      CustomFontTextView tvFilterDelete, View divider3, CustomFontTextView tvFilterAll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvFooterTitle = tvFooterTitle;
    this.divider1 = divider1;
    this.layoutAddDevice = layoutAddDevice;
    this.layoutFilterName = layoutFilterName;
    this.layoutFilterValue = layoutFilterValue;
    this.layoutDelete = layoutDelete;
    this.tvFilterIndex = tvFilterIndex;
    this.divider2 = divider2;
    this.tvFilterDelete = tvFilterDelete;
    this.divider3 = divider3;
    this.tvFilterAll = tvFilterAll;
  }

  /**
   * Abstract, so the subclass decides how storing a model updates mViewModel and the bound views.
   */
  public abstract void setViewModel(@Nullable FilterViewModel viewModel);

  @Nullable
  public FilterViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ListItemDeviceFilterFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component returned by DataBindingUtil.getDefaultComponent() when the caller does not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Marked deprecated but still the path the three-argument overload uses. A null component is
   * accepted here.
   */
  @Deprecated
  @NonNull
  public static ListItemDeviceFilterFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast assumes inflateInternal returns a binding generated for this footer layout; any
    // other binding class for it would fail with ClassCastException.
    return (ListItemDeviceFilterFooterBinding) inflateInternal(inflater, R.layout.list_item_device_filter_footer, root, attachToRoot, component);
  }
}
