/*
 * Binds the activity_login layout, whose RelativeLayout root holds one required FrameLayout.
 * inflate builds the tree and hands it to bind. bind checks only that single id before wrapping
 * the root, and throws NullPointerException naming activity_main_frame_layout if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.garlafen.garbevo.R;

public final class ActivityLoginBinding {

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout activityMainFrameLayout;

  private ActivityLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout activityMainFrameLayout) {
    this.rootView = rootView;
    this.activityMainFrameLayout = activityMainFrameLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so that root is the RelativeLayout itself, then added to
    // parent only when asked. parent must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, for the error below
    int id;
    missingId: {
      id = R.id.activity_main_frame_layout;
      FrameLayout activityMainFrameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.activity_main_frame_layout);
      if (activityMainFrameLayout == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a RelativeLayout; a different root type
      // throws ClassCastException here.
      return new ActivityLoginBinding((RelativeLayout) rootView, activityMainFrameLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
