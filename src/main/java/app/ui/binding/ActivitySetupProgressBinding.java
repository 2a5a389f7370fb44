/*
 * Binds the views of activity_setup_progress: the message text, the progress block and the success
 * block, under a FrameLayout root. inflate builds the layout and hands the root to bind. bind
 * checks the ids in order tv_message, setup_progress_layout, setup_success_layout. If any is
 * absent it throws, and when two are missing the message names the earlier one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontTextView;

/**
 * Binding for activity_setup_progress: the progress block with its message, and the block shown once setup is done.
 */
public final class ActivitySetupProgressBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomFontTextView messageText;

  @NonNull
  public final LinearLayout setupProgressLayout;

  @NonNull
  public final LinearLayout setupSuccessLayout;

  /**
   * Private; bind is the only way in, so every field is non-null once built.
   */
  private ActivitySetupProgressBinding(@NonNull FrameLayout rootView,
      @NonNull CustomFontTextView messageText,
      @NonNull LinearLayout setupProgressLayout,
      @NonNull LinearLayout setupSuccessLayout) {
    this.rootView = rootView;
    this.messageText = messageText;
    this.setupProgressLayout = setupProgressLayout;
    this.setupSuccessLayout = setupSuccessLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the returned root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets the layout root. When attachToParent is true, parent
    // must not be null, or addView throws.
    View root = inflater.inflate(R.layout.activity_setup_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupProgressBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view not found.
    int id;
    missingId: {
      id = R.id.tv_message;
      CustomFontTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.setup_progress_layout;
      LinearLayout setupProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (setupProgressLayout == null) {
        break missingId;
      }

      id = R.id.setup_success_layout;
      LinearLayout setupSuccessLayout = ViewBindings.findChildViewById(rootView, id);
      if (setupSuccessLayout == null) {
        break missingId;
      }

      // rootView must be a FrameLayout, or this cast throws ClassCastException rather than the
      // missing-view error.
      return new ActivitySetupProgressBinding((FrameLayout) rootView, messageText, setupProgressLayout, setupSuccessLayout);
    }
    // Reached only after a break; id still holds the view that was not found, and its resource
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
