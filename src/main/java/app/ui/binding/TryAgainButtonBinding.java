/*
 * Binds an existing view tree whose root LinearLayout contains the btn_try_again button. Only bind
 * is offered, so the tree must be inflated elsewhere first. The root is kept twice: privately as
 * rootLayout and publicly as rootContainer.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontButton;
import androidx.viewbinding.ViewBindings;

public final class TryAgainButtonBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final CustomFontButton tryAgainButton;

  @NonNull
  public final LinearLayout rootContainer;

  private TryAgainButtonBinding(@NonNull LinearLayout rootLayout,
      @NonNull CustomFontButton tryAgainButton, @NonNull LinearLayout rootContainer) {
    this.rootLayout = rootLayout;
    this.tryAgainButton = tryAgainButton;
    this.rootContainer = rootContainer;
  }

  @NonNull
  public static TryAgainButtonBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.btn_try_again;
      CustomFontButton tryAgainButton = (CustomFontButton) ViewBindings.findChildViewById(rootView, id);
      if (tryAgainButton == null) {
        break missingId;
      }

      // rootContainer is the root view cast again, so it is the same object as rootLayout. A root
      // that is not a LinearLayout throws ClassCastException here, after the button was found.
      LinearLayout rootContainer = (LinearLayout) rootView;

      return new TryAgainButtonBinding((LinearLayout) rootView, tryAgainButton, rootContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only reachable through the break, with id naming btn_try_again, the single required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
