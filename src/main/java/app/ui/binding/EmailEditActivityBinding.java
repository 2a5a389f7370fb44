/*
 * Binds the activity_email_edit layout: a root LinearLayout containing an email
 * CustomFontEditText, a TextInputLayout and an included toolbar. inflate builds the tree and calls
 * bind. bind resolves the edit field, then the input layout, then the toolbar, and builds a
 * ToolbarBinding from the toolbar view. The binding is created only after all three views are
 * found.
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

public final class EmailEditActivityBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final CustomFontEditText emailEdit;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final ToolbarBinding toolbarBinding;

  private EmailEditActivityBinding(@NonNull LinearLayout rootLayout,
      @NonNull CustomFontEditText emailEdit, @NonNull TextInputLayout emailLayout,
      @NonNull ToolbarBinding toolbarBinding) {
    this.rootLayout = rootLayout;
    this.emailEdit = emailEdit;
    this.emailLayout = emailLayout;
    this.toolbarBinding = toolbarBinding;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static EmailEditActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: no parent, no container layout parameters, no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailEditActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters to the inflated root. With attachToParent true,
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_email_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailEditActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // input_email is checked before input_layout_email, so if both are missing the exception
      // names input_email.
      id = R.id.input_email;
      CustomFontEditText emailEdit = (CustomFontEditText) ViewBindings.findChildViewById(rootView, id);
      if (emailEdit == null) {
        break missingId;
      }

      id = R.id.input_layout_email;
      TextInputLayout emailLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar view is known to be non-null here, because the null case already broke out of
      // the block.
      ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbar);

      return new EmailEditActivityBinding((LinearLayout) rootView, emailEdit, emailLayout,
          toolbarBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
