/*
 * Binds fragment_notification_list: the empty-list text, the notification RecyclerView and the
 * progress bar, under a FrameLayout root. inflate builds the layout and passes its root to bind.
 * bind looks up empty_text, the recycler view and progress_bar in that order. It returns the
 * binding only when all three are found, and otherwise throws naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontTextView;

/**
 * Binding for fragment_notification_list: the notification list, its progress bar and the empty-list text.
 */
public final class NotificationsBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomFontTextView emptyText;

  @NonNull
  public final RecyclerView fragmentNotificationListRecyclerView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Private; bind is the only way in, so every field is non-null once built.
   */
  private NotificationsBinding(@NonNull FrameLayout rootView,
      @NonNull CustomFontTextView emptyText,
      @NonNull RecyclerView fragmentNotificationListRecyclerView,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.fragmentNotificationListRecyclerView = fragmentNotificationListRecyclerView;
    this.progressBar = progressBar;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets the layout root. When attachToParent is true, parent
    // must not be null, or addView throws.
    View root = inflater.inflate(R.layout.fragment_notification_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view not found.
    int id;
    missingId: {
      id = R.id.empty_text;
      CustomFontTextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.fragment_notification_list_recycler_view;
      RecyclerView fragmentNotificationListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentNotificationListRecyclerView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // rootView must be a FrameLayout, or this cast throws ClassCastException rather than the
      // missing-view error.
      return new NotificationsBinding((FrameLayout) rootView, emptyText, fragmentNotificationListRecyclerView, progressBar);
    }
    // Reached only after a break; for example, with empty_text present but the list absent, id is
    // the list's id and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
