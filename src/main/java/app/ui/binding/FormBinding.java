/*
 * Abstract data-binding base for a two-field form layout. It holds a title, two TextInputLayouts
 * with their edit texts, primary and secondary buttons and a nested toolbar binding, plus a
 * CredentialsViewModel variable. A subclass supplies setModel, and getModel returns whatever
 * mModel currently holds.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.devicesetup.CredentialsViewModel;

import com.google.android.material.textfield.TextInputLayout;
import com.garlafen.csf.ui.custom.CustomFontButton;
import com.garlafen.csf.ui.custom.CustomFontEditText;
import com.garlafen.csf.ui.custom.CustomFontTextView;

public abstract class FormBinding extends ViewDataBinding {
  public final CustomFontButton primaryButton;

  public final CustomFontButton secondaryButton;

  public final TextInputLayout layoutFirst;

  public final TextInputLayout layoutSecond;

  public final CustomFontEditText editFirst;

  public final CustomFontEditText editSecond;

  public final CustomFontTextView titleText;

  public final ToolbarBinding toolbar;

  /**
   * Backing field for the model variable; protected so a subclass's setModel can write it, and
   * null until something assigns it.
   */
  protected CredentialsViewModel mModel;

  protected FormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomFontButton primaryButton, CustomFontButton secondaryButton,
      TextInputLayout layoutFirst, TextInputLayout layoutSecond, CustomFontEditText editFirst,
      CustomFontEditText editSecond, CustomFontTextView titleText, ToolbarBinding toolbar) {
    // The superclass receives the binding component, root and local field count; this constructor
    // then stores the views passed in, without any lookup or null check of its own.
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.layoutFirst = layoutFirst;
    this.layoutSecond = layoutSecond;
    this.editFirst = editFirst;
    this.editSecond = editSecond;
    this.titleText = titleText;
    this.toolbar = toolbar;
  }

  /**
   * Abstract, so each concrete binding decides how a new model updates the form's views.
   */
  public abstract void setModel(CredentialsViewModel model);

  public CredentialsViewModel getModel() {
    return mModel;
  }
}
