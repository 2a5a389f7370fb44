/*
 * Binds a phone-number setup screen made of thirteen views. They are a country code picker, a
 * phone input with its layout and a clear icon, and a get-code button. They also include a text
 * acting as a get-by-email button, three hint and error texts, a logo, a home icon, a trailing
 * text and a linear-layout toolbar. inflate creates the layout and calls bind, which looks up the
 * thirteen children in a fixed order and throws a NullPointerException naming the first absent ID.
 * Unlike the base-URL, detail and scanner screens, the toolbar is a plain LinearLayout field, not
 * a nested binding.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontButton;
import com.garlafen.csf.ui.custom.CustomFontEditText;
import com.garlafen.csf.ui.custom.CustomFontTextView;

public final class PhoneNumberSetupBinding {
  private final LinearLayout rootView;

  /**
   * Typed as a text view though named as a button, so click handling is set on a
   * CustomFontTextView.
   */
  public final CustomFontTextView btnGetByEmail;

  public final CustomFontButton btnGetCode;

  /**
   * Held only as a view reference to the imported country code picker; reading the chosen code is
   * left to callers.
   */
  public final CountryCodePicker ccpPhoneNumber;

  public final ImageView homeIcon;

  /**
   * Bound from the img_clear_pn ID, which differs from the field name.
   */
  public final ImageView imgClearPhone;

  public final TextInputLayout inputLayoutUserPhone;

  public final CustomFontEditText inputUserPhone;

  /**
   * Bound from the ll_update_phone_toolbar ID under a different field name, so renaming that ID in
   * the layout breaks bind.
   */
  public final LinearLayout toolbarLayout;

  public final ImageView logo;

  public final CustomFontTextView tvEnterPhoneHint;

  public final CustomFontTextView tvUpdatePhoneError;

  public final CustomFontTextView tvUpdatePhoneHint;

  public final CustomFontTextView tvVcr;

  private PhoneNumberSetupBinding(LinearLayout rootView, CustomFontTextView btnGetByEmail,
      CustomFontButton btnGetCode, CountryCodePicker ccpPhoneNumber, ImageView homeIcon,
      ImageView imgClearPhone, TextInputLayout inputLayoutUserPhone,
      CustomFontEditText inputUserPhone, LinearLayout toolbarLayout, ImageView logo,
      CustomFontTextView tvEnterPhoneHint, CustomFontTextView tvUpdatePhoneError,
      CustomFontTextView tvUpdatePhoneHint, CustomFontTextView tvVcr) {
    this.rootView = rootView;
    this.btnGetByEmail = btnGetByEmail;
    this.btnGetCode = btnGetCode;
    this.ccpPhoneNumber = ccpPhoneNumber;
    this.homeIcon = homeIcon;
    this.imgClearPhone = imgClearPhone;
    this.inputLayoutUserPhone = inputLayoutUserPhone;
    this.inputUserPhone = inputUserPhone;
    this.toolbarLayout = toolbarLayout;
    this.logo = logo;
    this.tvEnterPhoneHint = tvEnterPhoneHint;
    this.tvUpdatePhoneError = tvUpdatePhoneError;
    this.tvUpdatePhoneHint = tvUpdatePhoneHint;
    this.tvVcr = tvVcr;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Parentless form: the root is detached and has no container layout parameters.
   */
  public static PhoneNumberSetupBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PhoneNumberSetupBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false lets the inflater apply the parent's layout parameters, while attaching is
    // done below only on request. A true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_phone_number_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PhoneNumberSetupBinding bind(View rootView) {
    int id;
    // Each failed lookup stores its ID and leaves the block. For example, if the layout lacked
    // both the logo and tv_vcr, only the logo's ID appears in the message, because the logo is
    // checked earlier.
    missingId: {
      CustomFontTextView btnGetByEmail = (CustomFontTextView) ViewBindings.findChildViewById(rootView, R.id.btn_get_by_email);
      if (btnGetByEmail == null) {
        id = R.id.btn_get_by_email;
        break missingId;
      }
      CustomFontButton btnGetCode = (CustomFontButton) ViewBindings.findChildViewById(rootView, R.id.btn_get_code);
      if (btnGetCode == null) {
        id = R.id.btn_get_code;
        break missingId;
      }
      CountryCodePicker ccpPhoneNumber = (CountryCodePicker) ViewBindings.findChildViewById(rootView, R.id.ccp_phone_number);
      if (ccpPhoneNumber == null) {
        id = R.id.ccp_phone_number;
        break missingId;
      }
      // Uses the platform's home ID, the same ID the base-URL screen uses for its home icon.
      ImageView homeIcon = (ImageView) ViewBindings.findChildViewById(rootView, android.R.id.home);
      if (homeIcon == null) {
        id = android.R.id.home;
        break missingId;
      }
      ImageView imgClearPhone = (ImageView) ViewBindings.findChildViewById(rootView, R.id.img_clear_pn);
      if (imgClearPhone == null) {
        id = R.id.img_clear_pn;
        break missingId;
      }
      TextInputLayout inputLayoutUserPhone = (TextInputLayout) ViewBindings.findChildViewById(rootView, R.id.input_layout_user_phone);
      if (inputLayoutUserPhone == null) {
        id = R.id.input_layout_user_phone;
        break missingId;
      }
      CustomFontEditText inputUserPhone = (CustomFontEditText) ViewBindings.findChildViewById(rootView, R.id.input_user_phone);
      if (inputUserPhone == null) {
        id = R.id.input_user_phone;
        break missingId;
      }
      LinearLayout toolbarLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_update_phone_toolbar);
      if (toolbarLayout == null) {
        id = R.id.ll_update_phone_toolbar;
        break missingId;
      }
      ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, R.id.logo);
      if (logo == null) {
        id = R.id.logo;
        break missingId;
      }
      CustomFontTextView tvEnterPhoneHint = (CustomFontTextView) ViewBindings.findChildViewById(rootView, R.id.tv_enter_phone_hint);
      if (tvEnterPhoneHint == null) {
        id = R.id.tv_enter_phone_hint;
        break missingId;
      }
      CustomFontTextView tvUpdatePhoneError = (CustomFontTextView) ViewBindings.findChildViewById(rootView, R.id.tv_update_phone_error);
      if (tvUpdatePhoneError == null) {
        id = R.id.tv_update_phone_error;
        break missingId;
      }
      CustomFontTextView tvUpdatePhoneHint = (CustomFontTextView) ViewBindings.findChildViewById(rootView, R.id.tv_update_phone_hint);
      if (tvUpdatePhoneHint == null) {
        id = R.id.tv_update_phone_hint;
        break missingId;
      }
      CustomFontTextView tvVcr = (CustomFontTextView) ViewBindings.findChildViewById(rootView, R.id.tv_vcr);
      if (tvVcr == null) {
        id = R.id.tv_vcr;
        break missingId;
      }
      // The root is cast to LinearLayout, so the layout's outermost element must be one.
      return new PhoneNumberSetupBinding((LinearLayout) rootView, btnGetByEmail, btnGetCode,
          ccpPhoneNumber, homeIcon, imgClearPhone, inputLayoutUserPhone, inputUserPhone,
          toolbarLayout, logo, tvEnterPhoneHint, tvUpdatePhoneError, tvUpdatePhoneHint, tvVcr);
    }
    // Reached only after a break; getResourceName turns the int ID into a package:type/name string
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
