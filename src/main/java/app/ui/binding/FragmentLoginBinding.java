/*
 * Binds the login fragment layout: seventeen views under a FrameLayout root, among them a button,
 * four text input layouts, four edit texts, five labels, a LinearLayout, an image and a scroll
 * view. inflate creates the tree, and bind fills one local per id before calling the constructor,
 * which copies each into a public final field. Every lookup must succeed first, so a returned
 * binding never holds a null view; the first absent id aborts the whole bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.material.textfield.TextInputLayout;
import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontButton;
import com.garlafen.csf.ui.custom.CustomFontEditText;
import com.garlafen.csf.ui.custom.CustomFontTextView;

import androidx.viewbinding.ViewBindings;

public final class FragmentLoginBinding {
  /**
   * Typed as FrameLayout because bind casts the root to that class, so getRoot returns it without
   * another cast.
   */
  private final FrameLayout rootView;

  public final CustomFontButton btnLogin;

  public final TextInputLayout inputLayoutPassword;

  public final TextInputLayout inputLayoutPortalName;

  public final TextInputLayout inputLayoutTenantName;

  public final TextInputLayout inputLayoutUserName;

  public final CustomFontEditText inputPassword;

  public final CustomFontEditText inputPortalName;

  public final CustomFontEditText inputTenantName;

  public final CustomFontEditText inputUserEmail;

  public final CustomFontTextView labelAuthStrategy;

  public final CustomFontTextView labelBackToInitial;

  public final CustomFontTextView labelCopyright;

  public final CustomFontTextView labelForgotPassword;

  public final CustomFontTextView labelLegalDocs;

  public final LinearLayout llLogin;

  public final ImageView logo;

  public final ScrollView svLogin;

  /**
   * Parameters are positional and many share a type, so swapping two TextInputLayout or
   * CustomFontTextView arguments here or at the call in bind still compiles but binds the wrong
   * views.
   */
  private FragmentLoginBinding(FrameLayout rootView, CustomFontButton btnLogin,
      TextInputLayout inputLayoutPassword, TextInputLayout inputLayoutPortalName,
      TextInputLayout inputLayoutTenantName, TextInputLayout inputLayoutUserName,
      CustomFontEditText inputPassword, CustomFontEditText inputPortalName,
      CustomFontEditText inputTenantName, CustomFontEditText inputUserEmail,
      CustomFontTextView labelAuthStrategy,
      CustomFontTextView labelBackToInitial, CustomFontTextView labelCopyright,
      CustomFontTextView labelForgotPassword, CustomFontTextView labelLegalDocs,
      LinearLayout llLogin, ImageView logo, ScrollView svLogin) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.inputLayoutPassword = inputLayoutPassword;
    this.inputLayoutPortalName = inputLayoutPortalName;
    this.inputLayoutTenantName = inputLayoutTenantName;
    this.inputLayoutUserName = inputLayoutUserName;
    this.inputPassword = inputPassword;
    this.inputPortalName = inputPortalName;
    this.inputTenantName = inputTenantName;
    this.inputUserEmail = inputUserEmail;
    this.labelAuthStrategy = labelAuthStrategy;
    this.labelBackToInitial = labelBackToInitial;
    this.labelCopyright = labelCopyright;
    this.labelForgotPassword = labelForgotPassword;
    this.labelLegalDocs = labelLegalDocs;
    this.llLogin = llLogin;
    this.logo = logo;
    this.svLogin = svLogin;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentLoginBinding inflate(LayoutInflater inflater) {
    // With no parent, the inflater has no container to build the root's layout params from.
    return inflate(inflater, null, false);
  }

  public static FragmentLoginBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, so the inflater always returns the
    // layout root, which is what bind expects; the addView below then attaches it.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      // parent must be non-null here, since addView on null throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentLoginBinding bind(View rootView) {
    // Breaks out with the id of the first view not found.
    int id;
    // Checks run in field order from btn_login to sv_login; if input_password and logo are both
    // missing, only input_password is reported, because the later check is never reached.
    missingId: {
      id = R.id.btn_login;
      CustomFontButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.input_layout_password;
      TextInputLayout inputLayoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutPassword == null) {
        break missingId;
      }

      id = R.id.input_layout_portal_name;
      TextInputLayout inputLayoutPortalName = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutPortalName == null) {
        break missingId;
      }

      id = R.id.input_layout_tenant_name;
      TextInputLayout inputLayoutTenantName = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutTenantName == null) {
        break missingId;
      }

      id = R.id.input_layout_user_name;
      TextInputLayout inputLayoutUserName = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutUserName == null) {
        break missingId;
      }

      id = R.id.input_password;
      // Stored as CustomFontEditText, so a view with this id but of another class fails at this
      // assignment rather than later.
      CustomFontEditText inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = R.id.input_portal_name;
      CustomFontEditText inputPortalName = ViewBindings.findChildViewById(rootView, id);
      if (inputPortalName == null) {
        break missingId;
      }

      id = R.id.input_tenant_name;
      CustomFontEditText inputTenantName = ViewBindings.findChildViewById(rootView, id);
      if (inputTenantName == null) {
        break missingId;
      }

      id = R.id.input_user_email;
      CustomFontEditText inputUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputUserEmail == null) {
        break missingId;
      }

      id = R.id.label_auth_strategy;
      CustomFontTextView labelAuthStrategy = ViewBindings.findChildViewById(rootView, id);
      if (labelAuthStrategy == null) {
        break missingId;
      }

      id = R.id.label_back_to_initial;
      CustomFontTextView labelBackToInitial = ViewBindings.findChildViewById(rootView, id);
      if (labelBackToInitial == null) {
        break missingId;
      }

      id = R.id.label_copyright;
      CustomFontTextView labelCopyright = ViewBindings.findChildViewById(rootView, id);
      if (labelCopyright == null) {
        break missingId;
      }

      id = R.id.label_forgot_password;
      CustomFontTextView labelForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (labelForgotPassword == null) {
        break missingId;
      }

      id = R.id.label_legal_docs;
      CustomFontTextView labelLegalDocs = ViewBindings.findChildViewById(rootView, id);
      if (labelLegalDocs == null) {
        break missingId;
      }

      id = R.id.ll_login;
      LinearLayout llLogin = ViewBindings.findChildViewById(rootView, id);
      if (llLogin == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.sv_login;
      // The last of the seventeen checks; passing it means every local above is non-null.
      ScrollView svLogin = ViewBindings.findChildViewById(rootView, id);
      if (svLogin == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all lookups pass, so a root of another class
      // surfaces as ClassCastException, not as a missing id.
      return new FragmentLoginBinding((FrameLayout) rootView, btnLogin, inputLayoutPassword,
          inputLayoutPortalName, inputLayoutTenantName, inputLayoutUserName, inputPassword,
          inputPortalName, inputTenantName, inputUserEmail, labelAuthStrategy, labelBackToInitial,
          labelCopyright, labelForgotPassword, labelLegalDocs, llLogin, logo, svLogin);
    }
    // Runs only after a break, with id holding the first identifier whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so callers need no null check,
    // but a layout mismatch stops at bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
