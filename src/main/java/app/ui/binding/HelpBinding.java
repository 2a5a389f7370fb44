/*
 * Exposes the progress bar and WebView of the help layout as typed fields, with the FrameLayout
 * root behind getRoot. Both inflate overloads end in bind. bind finds the progress bar first and
 * then the WebView, and throws naming whichever id is missing first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlafen.garbevo.R;

import androidx.viewbinding.ViewBindings;

public final class HelpBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webView;

  private HelpBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar progressBar,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches, so bind always receives the layout root; attaching happens
    // afterwards only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup, control leaves this block with id still holding the missing view's id,
    // which the error path turns into a readable name.
    missingId: {
      id = R.id.pb_help;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.wv_help;
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new HelpBinding((FrameLayout) rootView, progressBar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
