/*
 * Binds a notification row: a RelativeLayout root holding an image, a LinearLayout and three text
 * views. inflate builds the row against a given parent, and bind resolves five ids in order, from
 * img_notification_select to tv_title, storing each in a public final field. The first missing id
 * ends the bind with an exception naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontTextView;

import androidx.viewbinding.ViewBindings;

public final class ListItemNotificationBinding {
  private final RelativeLayout rootView;

  public final ImageView imgNotificationSelect;

  public final LinearLayout llTitleTimestamp;

  public final CustomFontTextView tvSubTitle;

  public final CustomFontTextView tvTimestamp;

  public final CustomFontTextView tvTitle;

  /**
   * The three CustomFontTextView parameters are positional (sub-title, timestamp, title), so
   * swapping them in the call below still compiles.
   */
  private ListItemNotificationBinding(RelativeLayout rootView,
      ImageView imgNotificationSelect, LinearLayout llTitleTimestamp,
      CustomFontTextView tvSubTitle, CustomFontTextView tvTimestamp,
      CustomFontTextView tvTitle) {
    this.rootView = rootView;
    this.imgNotificationSelect = imgNotificationSelect;
    this.llTitleTimestamp = llTitleTimestamp;
    this.tvSubTitle = tvSubTitle;
    this.tvTimestamp = tvTimestamp;
    this.tvTitle = tvTitle;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ListItemNotificationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With a non-null parent and attachToRoot false, the inflater takes layout params from the
    // parent but leaves attaching to the code below.
    View root = inflater.inflate(R.layout.list_item_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ListItemNotificationBinding bind(View rootView) {
    // Breaks out with the id of the first view not found.
    int id;
    missingId: {
      id = R.id.img_notification_select;
      ImageView imgNotificationSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgNotificationSelect == null) {
        break missingId;
      }

      id = R.id.ll_title_timestamp;
      // llTitleTimestamp is required too; a layout without it fails here even if the three text
      // views exist.
      LinearLayout llTitleTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (llTitleTimestamp == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      CustomFontTextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_timestamp;
      CustomFontTextView tvTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (tvTimestamp == null) {
        break missingId;
      }

      id = R.id.tv_title;
      // Last lookup; success means all five locals are non-null.
      CustomFontTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ListItemNotificationBinding((RelativeLayout) rootView, imgNotificationSelect,
          llTitleTimestamp, tvSubTitle, tvTimestamp, tvTitle);
    }
    // Example: with tv_timestamp missing, the block breaks at that check, id still holds
    // R.id.tv_timestamp, and tv_title is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
