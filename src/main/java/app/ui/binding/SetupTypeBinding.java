package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontButton;
import com.garlafen.csf.ui.custom.CustomFontTextView;

/**
 * Binding for activity_setup_type: one button per server type (on-premise, cloud, cloud FQDN) and the copyright line.
 */
public final class SetupTypeBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomFontButton btnFqdn;

  @NonNull
  public final CustomFontButton cloudButton;

  @NonNull
  public final CustomFontTextView copyrightText;

  @NonNull
  public final View dividerFqdn;

  @NonNull
  public final CustomFontButton localButton;

  private SetupTypeBinding(@NonNull LinearLayout rootView,
      @NonNull CustomFontButton btnFqdn,
      @NonNull CustomFontButton cloudButton,
      @NonNull CustomFontTextView copyrightText,
      @NonNull View dividerFqdn,
      @NonNull CustomFontButton localButton) {
    this.rootView = rootView;
    this.btnFqdn = btnFqdn;
    this.cloudButton = cloudButton;
    this.copyrightText = copyrightText;
    this.dividerFqdn = dividerFqdn;
    this.localButton = localButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_* attributes get no LayoutParams until some container adds
   * it.
   */
  @NonNull
  public static SetupTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetupTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used here only to build the root's LayoutParams. Attaching
    // happens on the next line, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_setup_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetupTypeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view not found.
    int id;
    // Each lookup sets id before searching, so after a break id names the view that failed. When
    // several are missing, the first in this order is reported: btn_fqdn, btn_cloud,
    // label_copyright, divider_fqdn, btn_local.
    missingId: {
      id = R.id.btn_fqdn;
      CustomFontButton btnFqdn = ViewBindings.findChildViewById(rootView, id);
      if (btnFqdn == null) {
        break missingId;
      }

      id = R.id.btn_cloud;
      CustomFontButton cloudButton = ViewBindings.findChildViewById(rootView, id);
      if (cloudButton == null) {
        break missingId;
      }

      id = R.id.label_copyright;
      CustomFontTextView copyrightText = ViewBindings.findChildViewById(rootView, id);
      if (copyrightText == null) {
        break missingId;
      }

      id = R.id.divider_fqdn;
      View dividerFqdn = ViewBindings.findChildViewById(rootView, id);
      if (dividerFqdn == null) {
        break missingId;
      }

      id = R.id.btn_local;
      CustomFontButton localButton = ViewBindings.findChildViewById(rootView, id);
      if (localButton == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or this cast throws ClassCastException.
      return new SetupTypeBinding((LinearLayout) rootView, btnFqdn, cloudButton, copyrightText, dividerFqdn, localButton);
    }
    // getResourceName gives the full package:id/name form of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
