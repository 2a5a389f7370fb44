/*
 * Gives typed access to the name entry screen: first and last name inputs, each inside a
 * TextInputLayout, the LinearLayout that holds them, and an included toolbar. inflate creates the
 * tree, and bind resolves the five named children in order, then wraps the toolbar view in a
 * ToolbarBinding. The holder is constructed only when every lookup succeeds; the first absent id
 * is reported in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontEditText;

import androidx.viewbinding.ViewBindings;

public final class NameBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound to input_fname, the first-name input paired with firstNameLayout; lastNameInput sits in
   * lastNameLayout.
   */
  @NonNull
  public final CustomFontEditText nameInput;

  @NonNull
  public final TextInputLayout firstNameLayout;

  @NonNull
  public final TextInputLayout lastNameLayout;

  @NonNull
  public final CustomFontEditText lastNameInput;

  @NonNull
  public final LinearLayout nameContainer;

  @NonNull
  public final ToolbarBinding toolbarBinding;

  private NameBinding(@NonNull LinearLayout rootView, @NonNull CustomFontEditText nameInput,
      @NonNull TextInputLayout firstNameLayout, @NonNull TextInputLayout lastNameLayout,
      @NonNull CustomFontEditText lastNameInput, @NonNull LinearLayout nameContainer,
      @NonNull ToolbarBinding toolbarBinding) {
    this.rootView = rootView;
    this.nameInput = nameInput;
    this.firstNameLayout = firstNameLayout;
    this.lastNameLayout = lastNameLayout;
    this.lastNameInput = lastNameInput;
    this.nameContainer = nameContainer;
    this.toolbarBinding = toolbarBinding;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached against the parent for layout params; the manual addView below needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.input_fname;
      CustomFontEditText nameInput = (CustomFontEditText) ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.input_layout_fname;
      TextInputLayout firstNameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstNameLayout == null) {
        break missingId;
      }

      id = R.id.input_layout_lname;
      TextInputLayout lastNameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (lastNameLayout == null) {
        break missingId;
      }

      id = R.id.input_lname;
      CustomFontEditText lastNameInput = (CustomFontEditText) ViewBindings.findChildViewById(rootView, id);
      if (lastNameInput == null) {
        break missingId;
      }

      id = R.id.ll_f_l_name;
      LinearLayout nameContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (nameContainer == null) {
        break missingId;
      }

      // The toolbar lookup runs last, so a layout missing both a name field and the toolbar
      // reports the name field's id.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbar);

      return new NameBinding((LinearLayout) rootView, nameInput, firstNameLayout, lastNameLayout,
          lastNameInput, nameContainer, toolbarBinding);
    }
    // For example, a missing ll_f_l_name leaves id at that value, so the message ends with its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
