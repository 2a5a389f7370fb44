/*
 * Abstract data-binding base for the gateways screen. It holds the add button, progress bar,
 * gateway list, empty-state text and nested toolbar, plus two layout variables: presenter, typed
 * TagAdapter, and listener, typed FilterViewModel. Subclasses implement both setters, and the
 * nullable getters return the stored fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.filter.FilterViewModel;
import app.filter.TagAdapter;

import com.garlafen.csf.ui.custom.CustomFontTextView;

public abstract class GatewaysBinding extends ViewDataBinding {
  public final Button addButton;

  public final ProgressBar progress;

  public final RecyclerView gatewaysList;

  public final ToolbarBinding toolbar;

  public final CustomFontTextView emptyText;

  /**
   * Written by a subclass's setPresenter and read by getPresenter; null until set.
   */
  protected TagAdapter mPresenter;

  /**
   * Backing field for the listener variable, typed FilterViewModel; null until set.
   */
  protected FilterViewModel mListener;

  protected GatewaysBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button addButton, ProgressBar progress, RecyclerView gatewaysList, ToolbarBinding toolbar,
      CustomFontTextView emptyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addButton = addButton;
    this.progress = progress;
    this.gatewaysList = gatewaysList;
    this.toolbar = toolbar;
    this.emptyText = emptyText;
  }

  public abstract void setPresenter(TagAdapter presenter);

  @Nullable
  public TagAdapter getPresenter() {
    return mPresenter;
  }

  public abstract void setListener(FilterViewModel listener);

  @Nullable
  public FilterViewModel getListener() {
    return mListener;
  }
}
