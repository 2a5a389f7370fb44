/*
 * Base data binding for a list row with an arrow image, a title and a subtitle. It exposes a
 * selected flag and a Content item whose setters a subclass implements, and its static inflate
 * methods create the binding from the list_item_template layout.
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
import app.provisioning.model.Content;

public abstract class ListItemTemplateBinding extends ViewDataBinding {
  @NonNull
  public final ImageView nextImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * These two fields hold the last values given to the setters. getSelected may return null, which
   * is distinct from false.
   */
  protected Boolean mSelected;

  protected Content mItem;

  protected ListItemTemplateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView nextImage, TextView subtitleText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nextImage = nextImage;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  public abstract void setSelected(@Nullable Boolean selected);

  @Nullable
  public Boolean getSelected() {
    return mSelected;
  }

  public abstract void setItem(@Nullable Content item);

  @Nullable
  public Content getItem() {
    return mItem;
  }

  @NonNull
  public static ListItemTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // inflateInternal inflates the layout and returns its binding, and the cast requires that
    // binding to be of this type. The bindingComponent argument is handed on unchanged.
    return (ListItemTemplateBinding)ViewDataBinding.inflateInternal(inflater, R.layout.list_item_template, root, attachToRoot, bindingComponent);
  }
}
