/*
 * Declares the typed views and variables of a data-binding fragment layout: a
 * MultiLevelRecyclerView, a progress bar, an empty-state text, a switch, an action button and an
 * optional toolbar. Subclasses implement setModel and setAdapter and keep the values in mModel and
 * mAdapter; the getters return whatever was last stored.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import app.filter.FilterViewModel;
import app.filter.FolderTreeAdapter;
import com.garlafen.csf.ui.custom.CustomFontTextView;
import com.garlafen.csf.ui.multilevelview.MultiLevelRecyclerView;

public abstract class MultiLevelFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button actionButton;

  @NonNull
  public final CustomFontTextView emptyText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MultiLevelRecyclerView recyclerView;

  @NonNull
  public final SwitchCompat showChildSwitch;

  /**
   * Nullable because the subclass passes null when no toolbar view was found during mapping, so
   * callers must check it before use.
   */
  @Nullable
  public final ToolbarBinding toolbarBinding;

  protected FilterViewModel mModel;

  protected FolderTreeAdapter mAdapter;

  /**
   * toolbarBinding sits between showChildSwitch and emptyText in this list, so subclasses must
   * pass their arguments in exactly this order.
   */
  protected MultiLevelFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, ProgressBar progressBar, MultiLevelRecyclerView recyclerView,
      SwitchCompat showChildSwitch, ToolbarBinding toolbarBinding,
      CustomFontTextView emptyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.showChildSwitch = showChildSwitch;
    this.toolbarBinding = toolbarBinding;
    this.emptyText = emptyText;
  }

  public abstract void setModel(@Nullable FilterViewModel model);

  @Nullable
  public FilterViewModel getModel() {
    return mModel;
  }

  public abstract void setAdapter(@Nullable FolderTreeAdapter adapter);

  @Nullable
  public FolderTreeAdapter getAdapter() {
    return mAdapter;
  }
}
