/*
 * Holds the views of a selection screen and a device-group adapter as its view model. The views
 * are a select button, a progress bar, a list, a toolbar binding and an empty-state text.
 * Subclasses supply setViewModel and the rebinding it triggers.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.filter.DeviceGroupAdapter;

import com.garlafen.csf.ui.custom.CustomFontTextView;

public abstract class AbstractSelectBinding extends ViewDataBinding {
  public final Button btnSelect;

  public final ProgressBar mainProgress;

  public final RecyclerView recyclerView;

  public final ToolbarBinding toolbar;

  public final CustomFontTextView tvEmpty;

  /**
   * Written only by a subclass's setViewModel and null until that runs, so getViewModel may return
   * null.
   */
  protected DeviceGroupAdapter viewModel;

  protected AbstractSelectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSelect, ProgressBar mainProgress, RecyclerView recyclerView,
      ToolbarBinding toolbar, CustomFontTextView tvEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSelect = btnSelect;
    this.mainProgress = mainProgress;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.tvEmpty = tvEmpty;
  }

  public abstract void setViewModel(DeviceGroupAdapter viewModel);

  @Nullable
  public DeviceGroupAdapter getViewModel() {
    return viewModel;
  }
}
