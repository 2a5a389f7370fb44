/*
 * Wraps the splash layout, which has no child views to bind, so the binding holds only its
 * FrameLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlafen.garbevo.R;

public final class SplashBinding {
  private final FrameLayout rootView;

  private SplashBinding(FrameLayout rootView) {
    this.rootView = rootView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static SplashBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SplashBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SplashBinding bind(View rootView) {
    // Needed because, with no child lookups, nothing else would fail on a null root; the cast
    // below would let null through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SplashBinding((FrameLayout) rootView);
  }
}
