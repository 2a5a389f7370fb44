/*
 * Binds the activity_update_phone layout: a root RelativeLayout with a FrameLayout and an included
 * toolbar. inflate creates the tree and calls bind, which finds the frame layout, then the toolbar
 * view, and wraps the toolbar in a ToolbarBinding. The binding exists only when both views are
 * present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlafen.garbevo.R;
import androidx.viewbinding.ViewBindings;

public final class UpdatePhoneActivityBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ToolbarBinding toolbarBinding;

  private UpdatePhoneActivityBinding(@NonNull RelativeLayout rootLayout,
      @NonNull FrameLayout frameLayout, @NonNull ToolbarBinding toolbarBinding) {
    this.rootLayout = rootLayout;
    this.frameLayout = frameLayout;
    this.toolbarBinding = toolbarBinding;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static UpdatePhoneActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent and no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdatePhoneActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters. With attachToParent true, parent must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_update_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdatePhoneActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // The frame layout is checked first, so if both views are missing, the exception names
      // activity_main_frame_layout.
      id = R.id.activity_main_frame_layout;
      FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs only after the null check, so ToolbarBinding.bind always receives an existing view.
      ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbar);

      // The root cast requires a RelativeLayout; any other root type throws ClassCastException
      // here.
      return new UpdatePhoneActivityBinding((RelativeLayout) rootView, frameLayout,
          toolbarBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
