/*
 * Declares the typed views and variables of a data-binding fragment layout: a RecyclerView, a
 * progress bar, an empty-state text, a message text, an action button and an optional toolbar.
 * setModel and setAdapter are left to a subclass, which stores the values in mModel and mAdapter
 * for the getters to return.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.templates.TemplateAdapter;
import app.templates.TemplateViewModel;
import com.garlafen.csf.ui.custom.CustomFontTextView;

public abstract class TemplatesListFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button actionButton;

  @NonNull
  public final CustomFontTextView emptyText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView messageText;

  /**
   * Nullable because the subclass passes null when the mapped toolbar view is absent.
   */
  @Nullable
  public final ToolbarBinding toolbarBinding;

  protected TemplateViewModel mModel;

  protected TemplateAdapter mAdapter;

  /**
   * The last three parameters are toolbarBinding, emptyText and messageText, in that order.
   * Subclasses must pass their arguments in this order, and toolbarBinding may be null.
   */
  protected TemplatesListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, ProgressBar progressBar, RecyclerView recyclerView,
      ToolbarBinding toolbarBinding, CustomFontTextView emptyText, TextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.toolbarBinding = toolbarBinding;
    this.emptyText = emptyText;
    this.messageText = messageText;
  }

  public abstract void setModel(@Nullable TemplateViewModel model);

  @Nullable
  public TemplateViewModel getModel() {
    return mModel;
  }

  public abstract void setAdapter(@Nullable TemplateAdapter adapter);

  @Nullable
  public TemplateAdapter getAdapter() {
    return mAdapter;
  }
}
