/*
 * Binds an existing view tree whose root LinearLayout contains the btn_enable_bt button. Only bind
 * is offered, so the tree must already have been inflated elsewhere. The root is stored twice:
 * privately as rootLayout and publicly as rootContainer.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontButton;
import androidx.viewbinding.ViewBindings;

public final class EnableButtonBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final CustomFontButton enableButton;

  @NonNull
  public final LinearLayout rootContainer;

  private EnableButtonBinding(@NonNull LinearLayout rootLayout,
      @NonNull CustomFontButton enableButton, @NonNull LinearLayout rootContainer) {
    this.rootLayout = rootLayout;
    this.enableButton = enableButton;
    this.rootContainer = rootContainer;
  }

  @NonNull
  public static EnableButtonBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.btn_enable_bt;
      CustomFontButton enableButton = (CustomFontButton) ViewBindings.findChildViewById(rootView, id);
      if (enableButton == null) {
        break missingId;
      }

      // rootContainer is the same object as the root, cast again. A root that is not a
      // LinearLayout throws ClassCastException here, after the button lookup has succeeded.
      LinearLayout rootContainer = (LinearLayout) rootView;

      return new EnableButtonBinding((LinearLayout) rootView, enableButton, rootContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
