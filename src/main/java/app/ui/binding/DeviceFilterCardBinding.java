/*
 * Declares the typed views of the list_item_device_filter_card data-binding layout and the static
 * factories that inflate it. inflate asks ViewDataBinding.inflateInternal to create the binding
 * for that layout, and the cast assumes the instance it returns is a DeviceFilterCardBinding. The
 * constructor passes the binding component and local field count up to ViewDataBinding and stores
 * the six views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontEditText;
import com.garlafen.csf.ui.custom.CustomFontTextView;

public abstract class DeviceFilterCardBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final CustomFontEditText filterEmail;

  @NonNull
  public final TextInputLayout filterLayout;

  @NonNull
  public final CustomFontTextView hintText;

  @NonNull
  public final CustomFontTextView subtitleText;

  @NonNull
  public final CustomFontTextView titleText;

  /**
   * The text parameters arrive as titleText, subtitleText, hintText, which is not the field
   * declaration order. All three share a type, so a caller that mixes them up still compiles but
   * binds the wrong views.
   */
  protected DeviceFilterCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, CustomFontEditText filterEmail, TextInputLayout filterLayout,
      CustomFontTextView titleText, CustomFontTextView subtitleText, CustomFontTextView hintText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.filterEmail = filterEmail;
    this.filterLayout = filterLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.hintText = hintText;
  }

  @NonNull
  public static DeviceFilterCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component held by DataBindingUtil, which is null unless one has
    // been set.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DeviceFilterCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
    // attachToRoot is passed straight through, so attaching follows LayoutInflater's own rules
    // rather than a separate addView call.
    return (DeviceFilterCardBinding)ViewDataBinding.inflateInternal(inflater, R.layout.list_item_device_filter_card, root, attachToRoot, _bindingComponent);
  }
}
