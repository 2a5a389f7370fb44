package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.material.textfield.TextInputLayout;
import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontButton;
import com.garlafen.csf.ui.custom.CustomFontEditText;
import com.garlafen.csf.ui.custom.CustomFontTextView;

public final class BaseUrlBinding {
  /**
   * Private, so the root is reached only through getRoot, typed as the FrameLayout that bind casts
   * it to.
   */
  private final FrameLayout rootView;

  public final CustomFontButton btnNext;

  public final ImageView homeIcon;

  public final CustomFontEditText inputBaseUrl;

  public final TextInputLayout inputLayoutBaseUrl;

  public final TextInputLayout inputLayoutMqttHost;

  public final TextInputLayout inputLayoutMqttPort;

  public final CustomFontEditText inputMqttHost;

  public final CustomFontEditText inputMqttPort;

  public final CustomFontTextView labelCopyright;

  /**
   * Holds a binding of the included toolbar view rather than the view itself, so the toolbar's
   * children are reached through this nested binding.
   */
  public final ToolbarBinding toolbar;

  public final CustomFontTextView tvSetupOnPremiseDesc;

  public final CustomFontTextView tvSetupOnPremiseTitle;

  private BaseUrlBinding(FrameLayout rootView, CustomFontButton btnNext, ImageView homeIcon,
      CustomFontEditText inputBaseUrl, TextInputLayout inputLayoutBaseUrl,
      TextInputLayout inputLayoutMqttHost, TextInputLayout inputLayoutMqttPort,
      CustomFontEditText inputMqttHost, CustomFontEditText inputMqttPort,
      CustomFontTextView labelCopyright, ToolbarBinding toolbar, CustomFontTextView tvSetupOnPremiseDesc,
      CustomFontTextView tvSetupOnPremiseTitle) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.homeIcon = homeIcon;
    this.inputBaseUrl = inputBaseUrl;
    this.inputLayoutBaseUrl = inputLayoutBaseUrl;
    this.inputLayoutMqttHost = inputLayoutMqttHost;
    this.inputLayoutMqttPort = inputLayoutMqttPort;
    this.inputMqttHost = inputMqttHost;
    this.inputMqttPort = inputMqttPort;
    this.labelCopyright = labelCopyright;
    this.toolbar = toolbar;
    this.tvSetupOnPremiseDesc = tvSetupOnPremiseDesc;
    this.tvSetupOnPremiseTitle = tvSetupOnPremiseTitle;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root is detached and gets no layout parameters from a
   * container.
   */
  public static BaseUrlBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static BaseUrlBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false and then adding the view by hand still lets the inflater use the parent's
    // layout parameters when a parent is given. If attachToParent is true and the parent is null,
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_base_url, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BaseUrlBinding bind(View rootView) {
    int id;
    // A lookup that finds nothing records its ID and breaks out of this block, so only the first
    // absent view in this order is reported. For example, if both the home icon and the toolbar
    // are absent, the message names only the home icon's ID.
    missingId: {
      CustomFontButton btnNext = (CustomFontButton) ViewBindings.findChildViewById(rootView, R.id.btn_next);
      if (btnNext == null) {
        id = R.id.btn_next;
        break missingId;
      }
      // Looked up by the platform's home ID rather than an app-defined ID.
      ImageView homeIcon = (ImageView) ViewBindings.findChildViewById(rootView, android.R.id.home);
      if (homeIcon == null) {
        id = android.R.id.home;
        break missingId;
      }
      CustomFontEditText inputBaseUrl = (CustomFontEditText) ViewBindings.findChildViewById(rootView, R.id.input_base_url);
      if (inputBaseUrl == null) {
        id = R.id.input_base_url;
        break missingId;
      }
      TextInputLayout inputLayoutBaseUrl = (TextInputLayout) ViewBindings.findChildViewById(rootView, R.id.input_layout_base_url);
      if (inputLayoutBaseUrl == null) {
        id = R.id.input_layout_base_url;
        break missingId;
      }
      TextInputLayout inputLayoutMqttHost = (TextInputLayout) ViewBindings.findChildViewById(rootView, R.id.input_layout_mqtt_host);
      if (inputLayoutMqttHost == null) {
        id = R.id.input_layout_mqtt_host;
        break missingId;
      }
      TextInputLayout inputLayoutMqttPort = (TextInputLayout) ViewBindings.findChildViewById(rootView, R.id.input_layout_mqtt_port);
      if (inputLayoutMqttPort == null) {
        id = R.id.input_layout_mqtt_port;
        break missingId;
      }
      CustomFontEditText inputMqttHost = (CustomFontEditText) ViewBindings.findChildViewById(rootView, R.id.input_mqtt_host);
      if (inputMqttHost == null) {
        id = R.id.input_mqtt_host;
        break missingId;
      }
      CustomFontEditText inputMqttPort = (CustomFontEditText) ViewBindings.findChildViewById(rootView, R.id.input_mqtt_port);
      if (inputMqttPort == null) {
        id = R.id.input_mqtt_port;
        break missingId;
      }
      CustomFontTextView labelCopyright = (CustomFontTextView) ViewBindings.findChildViewById(rootView, R.id.label_copyright);
      if (labelCopyright == null) {
        id = R.id.label_copyright;
        break missingId;
      }
      View toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        id = R.id.toolbar;
        break missingId;
      }
      // The toolbar binding is built before the remaining lookups, so an absent description or
      // title still fails after it was created.
      ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbar);
      CustomFontTextView tvSetupOnPremiseDesc = (CustomFontTextView) ViewBindings.findChildViewById(rootView, R.id.tv_setup_on_premise_desc);
      if (tvSetupOnPremiseDesc == null) {
        id = R.id.tv_setup_on_premise_desc;
        break missingId;
      }
      CustomFontTextView tvSetupOnPremiseTitle = (CustomFontTextView) ViewBindings.findChildViewById(rootView, R.id.tv_setup_on_premise_title);
      if (tvSetupOnPremiseTitle == null) {
        id = R.id.tv_setup_on_premise_title;
        break missingId;
      }
      // The cast assumes the layout's root is a FrameLayout; any other root type fails here with a
      // ClassCastException.
      return new BaseUrlBinding((FrameLayout) rootView, btnNext, homeIcon, inputBaseUrl,
          inputLayoutBaseUrl, inputLayoutMqttHost, inputLayoutMqttPort, inputMqttHost, inputMqttPort,
          labelCopyright, toolbarBinding, tvSetupOnPremiseDesc, tvSetupOnPremiseTitle);
    }
    // Reached only through a break; the int ID is turned into its resource name so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
