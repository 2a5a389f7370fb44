package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontButton;
import com.garlafen.csf.ui.custom.CustomFontEditText;
import com.garlafen.csf.ui.custom.CustomFontTextView;
import androidx.viewbinding.ViewBindings;

public final class ForgotActivityBinding {
  @NonNull
  private final FrameLayout rootLayout;

  @NonNull
  public final CustomFontTextView copyrightText;

  @NonNull
  public final CustomFontTextView descriptionText;

  @NonNull
  public final CustomFontEditText emailEdit;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final ImageView homeIcon;

  @NonNull
  public final TextInputLayout portalNameLayout;

  @NonNull
  public final CustomFontEditText portalNameEdit;

  @NonNull
  public final CustomFontButton submitButton;

  @NonNull
  public final CustomFontEditText tenantNameEdit;

  @NonNull
  public final TextInputLayout tenantNameLayout;

  @NonNull
  public final CustomFontTextView titleText;

  /**
   * Parameter order differs from the field declaration order. Several parameters share a type:
   * three CustomFontEditText, three TextInputLayout and three CustomFontTextView. The call in bind
   * must therefore match this list exactly, because swapping same-typed arguments compiles and
   * binds the wrong view.
   */
  private ForgotActivityBinding(@NonNull FrameLayout rootLayout,
      @NonNull CustomFontButton submitButton, @NonNull CustomFontTextView descriptionText,
      @NonNull ImageView homeIcon, @NonNull CustomFontEditText emailEdit,
      @NonNull TextInputLayout emailLayout, @NonNull TextInputLayout portalNameLayout,
      @NonNull TextInputLayout tenantNameLayout, @NonNull CustomFontEditText portalNameEdit,
      @NonNull CustomFontEditText tenantNameEdit, @NonNull CustomFontTextView copyrightText,
      @NonNull CustomFontTextView titleText) {
    this.rootLayout = rootLayout;
    this.submitButton = submitButton;
    this.descriptionText = descriptionText;
    this.homeIcon = homeIcon;
    this.emailEdit = emailEdit;
    this.emailLayout = emailLayout;
    this.portalNameLayout = portalNameLayout;
    this.tenantNameLayout = tenantNameLayout;
    this.portalNameEdit = portalNameEdit;
    this.tenantNameEdit = tenantNameEdit;
    this.copyrightText = copyrightText;
    this.titleText = titleText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ForgotActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent and no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForgotActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent to inflate only supplies layout parameters. With attachToParent true, parent
    // must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_forgot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForgotActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // Checks run from btn_submit down to title. With several views missing, the exception
      // reports the earliest one in this sequence.
      id = R.id.btn_submit;
      CustomFontButton submitButton = (CustomFontButton) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.description;
      CustomFontTextView descriptionText = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      // This id belongs to the platform's android.R, not the app's own resources. If the view is
      // absent, getResourceName reports it under the android package.
      id = android.R.id.home;
      ImageView homeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (homeIcon == null) {
        break missingId;
      }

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

      id = R.id.input_layout_portal_name;
      TextInputLayout portalNameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (portalNameLayout == null) {
        break missingId;
      }

      id = R.id.input_layout_tenant_name;
      TextInputLayout tenantNameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (tenantNameLayout == null) {
        break missingId;
      }

      id = R.id.input_portal_name;
      CustomFontEditText portalNameEdit = (CustomFontEditText) ViewBindings.findChildViewById(rootView, id);
      if (portalNameEdit == null) {
        break missingId;
      }

      id = R.id.input_tenant_name;
      CustomFontEditText tenantNameEdit = (CustomFontEditText) ViewBindings.findChildViewById(rootView, id);
      if (tenantNameEdit == null) {
        break missingId;
      }

      id = R.id.label_copyright;
      CustomFontTextView copyrightText = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
      if (copyrightText == null) {
        break missingId;
      }

      id = R.id.title;
      CustomFontTextView titleText = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The arguments follow both the lookup order and the constructor parameter order. The root
      // cast requires a FrameLayout and throws ClassCastException for any other root type.
      return new ForgotActivityBinding((FrameLayout) rootView, submitButton, descriptionText,
          homeIcon, emailEdit, emailLayout, portalNameLayout, tenantNameLayout, portalNameEdit,
          tenantNameEdit, copyrightText, titleText);
    }
    // Reached only by a break, with id holding the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
