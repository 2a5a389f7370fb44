/*
 * Binds the activity_webview layout: a root LinearLayout holding a content FrameLayout and an
 * included toolbar. inflate builds the tree and calls bind, which finds content_frame, then the
 * toolbar, and wraps the toolbar view in a ToolbarBinding. The binding is created only when both
 * views exist.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlafen.garbevo.R;
import androidx.viewbinding.ViewBindings;

public final class WebviewActivityBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ToolbarBinding toolbarBinding;

  private WebviewActivityBinding(@NonNull LinearLayout rootLayout,
      @NonNull FrameLayout contentFrame, @NonNull ToolbarBinding toolbarBinding) {
    this.rootLayout = rootLayout;
    this.contentFrame = contentFrame;
    this.toolbarBinding = toolbarBinding;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static WebviewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent, so the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebviewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout parameters; attachToParent true with a null parent makes addView
    // throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebviewActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // content_frame is checked before the toolbar, so it is the id reported when both are
      // missing.
      id = R.id.content_frame;
      FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar view is non-null here because the null case already broke out of the block.
      ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbar);

      // The root cast requires a LinearLayout; any other type throws ClassCastException after both
      // lookups succeed.
      return new WebviewActivityBinding((LinearLayout) rootView, contentFrame, toolbarBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
