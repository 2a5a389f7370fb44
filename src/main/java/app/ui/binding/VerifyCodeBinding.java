/*
 * View binding for the code verification screen, rooted in a ScrollView. bind resolves ten child
 * views: three buttons, the home image, the OTP input, a toolbar row, a logo, a spacer and two
 * text views. inflate creates the layout and binds it. Every field is non-null once construction
 * succeeds, because bind throws rather than build a binding with a missing view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontButton;
import com.garlafen.csf.ui.custom.CustomFontTextView;
import com.garlafen.csf.ui.custom.OTPView;
import androidx.viewbinding.ViewBindings;

public final class VerifyCodeBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CustomFontButton btnGetByEmail;

  @NonNull
  public final CustomFontButton btnResendCode;

  @NonNull
  public final CustomFontButton btnVerifyCode;

  @NonNull
  public final ImageView homeButton;

  @NonNull
  public final OTPView inputVerificationCode;

  @NonNull
  public final LinearLayout verifyPhoneToolbar;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final Space spacer;

  @NonNull
  public final CustomFontTextView verifyCodeHint;

  @NonNull
  public final CustomFontTextView verifyCodeMessage;

  private VerifyCodeBinding(@NonNull ScrollView rootView, @NonNull CustomFontButton btnGetByEmail,
      @NonNull CustomFontButton btnResendCode, @NonNull CustomFontButton btnVerifyCode,
      @NonNull ImageView homeButton, @NonNull OTPView inputVerificationCode,
      @NonNull LinearLayout verifyPhoneToolbar, @NonNull ImageView logoImage, @NonNull Space spacer,
      @NonNull CustomFontTextView verifyCodeHint, @NonNull CustomFontTextView verifyCodeMessage) {
    this.rootView = rootView;
    this.btnGetByEmail = btnGetByEmail;
    this.btnResendCode = btnResendCode;
    this.btnVerifyCode = btnVerifyCode;
    this.homeButton = homeButton;
    this.inputVerificationCode = inputVerificationCode;
    this.verifyPhoneToolbar = verifyPhoneToolbar;
    this.logoImage = logoImage;
    this.spacer = spacer;
    this.verifyCodeHint = verifyCodeHint;
    this.verifyCodeMessage = verifyCodeMessage;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static VerifyCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's layout params are not resolved, and the view is left
    // unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerifyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the ScrollView root itself. Attaching by hand
    // afterwards keeps that root, and requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_verify_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerifyCodeBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order, and each one sets id first. The first null result breaks
    // out of the block with id naming that view, so only the first missing view is reported.
    missingId: {
      id = R.id.btn_get_by_email;
      CustomFontButton btnGetByEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnGetByEmail == null) {
        break missingId;
      }

      id = R.id.btn_resend_code;
      CustomFontButton btnResendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnResendCode == null) {
        break missingId;
      }

      id = R.id.btn_verify_code;
      CustomFontButton btnVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (btnVerifyCode == null) {
        break missingId;
      }

      // This is the platform's android.R.id.home, not an app resource, so the layout must give
      // this image that framework id.
      id = android.R.id.home;
      ImageView homeButton = ViewBindings.findChildViewById(rootView, id);
      if (homeButton == null) {
        break missingId;
      }

      id = R.id.input_verification_code;
      // OTPView is a custom view type. The result of findChildViewById is cast to it at this
      // assignment, which fails if the view with this id is of another type.
      OTPView inputVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (inputVerificationCode == null) {
        break missingId;
      }

      id = R.id.ll_verify_phone_toolbar;
      LinearLayout verifyPhoneToolbar = ViewBindings.findChildViewById(rootView, id);
      if (verifyPhoneToolbar == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.space;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.tv_verify_code_hint;
      CustomFontTextView verifyCodeHint = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeHint == null) {
        break missingId;
      }

      id = R.id.tv_verify_code_message;
      CustomFontTextView verifyCodeMessage = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeMessage == null) {
        break missingId;
      }

      // The root cast assumes the layout's top view is a ScrollView, matching the type returned by
      // getRoot.
      return new VerifyCodeBinding((ScrollView) rootView, btnGetByEmail, btnResendCode, btnVerifyCode,
          homeButton, inputVerificationCode, verifyPhoneToolbar, logoImage, spacer, verifyCodeHint,
          verifyCodeMessage);
    }
    // getResourceName turns the numeric id into its full resource name for the message, and this
    // works for the framework home id too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
