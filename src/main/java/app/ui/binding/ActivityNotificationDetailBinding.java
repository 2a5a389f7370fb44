/*
 * Holds typed references to the views of the notification detail layout so callers avoid repeated
 * lookups. Both inflate overloads build the view tree and pass its root to bind. bind looks up six
 * children by id in a fixed order and constructs the holder only if all are found. A missing child
 * ends the lookup at once with an exception naming the failed id, and the root itself must be a
 * RelativeLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontTextView;

import androidx.viewbinding.ViewBindings;

public final class ActivityNotificationDetailBinding {
  /**
   * The inflated root is reached only through getRoot, while the children are public final fields.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView homeIcon;

  @NonNull
  public final RelativeLayout toolbarLayout;

  @NonNull
  public final CustomFontTextView timestampText;

  @NonNull
  public final CustomFontTextView titleText;

  private ActivityNotificationDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout frameLayout, @NonNull CardView cardView, @NonNull ImageView homeIcon,
      @NonNull RelativeLayout toolbarLayout, @NonNull CustomFontTextView timestampText,
      @NonNull CustomFontTextView titleText) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.cardView = cardView;
    this.homeIcon = homeIcon;
    this.toolbarLayout = toolbarLayout;
    this.timestampText = timestampText;
    this.titleText = titleText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build fitting layout params; attaching is done
    // by hand below so bind always receives the layout's own root. When attachToParent is true,
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_notification_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before searching, so a break leaves id holding the view that failed and
    // later lookups never run.
    missingId: {
      id = R.id.activity_main_frame_layout;
      FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.card;
      CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // The home icon is found by the platform id android.R.id.home rather than an app id.
      id = android.R.id.home;
      ImageView homeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (homeIcon == null) {
        break missingId;
      }

      id = R.id.toolbar;
      RelativeLayout toolbarLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.tv_timestamp;
      CustomFontTextView timestampText = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
      if (timestampText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      CustomFontTextView titleText = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ActivityNotificationDetailBinding((RelativeLayout) rootView, frameLayout, cardView,
          homeIcon, toolbarLayout, timestampText, titleText);
    }
    // getResourceName turns the failing id into its full name, such as pkg:id/card, for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
