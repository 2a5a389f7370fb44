/*
 * Base binding for a screen with an apply button, a list and an included toolbar. It holds the
 * three views and the two bound variables, and a subclass decides how setting each variable
 * updates the views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.filter.FilterListAdapter;
import app.filter.FilterViewModel;

public abstract class ApplyListBinding extends ViewDataBinding {
  @NonNull
  public final Button applyButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Only the subclass setters write these two fields, and the getters return the last value set,
   * which may be null.
   */
  protected FilterListAdapter mListModel;

  protected FilterViewModel mItemModel;

  protected ApplyListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button applyButton, RecyclerView recyclerView, ToolbarBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.applyButton = applyButton;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  public abstract void setListModel(@Nullable FilterListAdapter listModel);

  @Nullable
  public FilterListAdapter getListModel() {
    return mListModel;
  }

  public abstract void setItemModel(@Nullable FilterViewModel itemModel);

  @Nullable
  public FilterViewModel getItemModel() {
    return mItemModel;
  }
}
