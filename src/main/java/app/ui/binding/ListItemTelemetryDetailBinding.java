/*
 * View binding for a list row. inflate builds the layout, and bind looks up the arrow image,
 * subtitle and title inside it, keeping them as final fields next to the LinearLayout root
 * returned by getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontTextView;
import androidx.viewbinding.ViewBindings;

public final class ListItemTelemetryDetailBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView nextImage;

  @NonNull
  public final CustomFontTextView subtitleText;

  @NonNull
  public final CustomFontTextView titleText;

  private ListItemTelemetryDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView nextImage, @NonNull CustomFontTextView subtitleText,
      @NonNull CustomFontTextView titleText) {
    this.rootView = rootView;
    this.nextImage = nextImage;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTelemetryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated without attaching, so the returned view is the row itself and not the
    // parent. Attaching is done by hand afterwards, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_telemetry_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTelemetryDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so when a view is missing the break leaves id pointing at
    // it and the exception names that resource. The root must also be a LinearLayout, or the cast
    // fails.
    missingId: {
      id = R.id.img_next;
      ImageView nextImage = ViewBindings.findChildViewById(rootView, id);
      if (nextImage == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      CustomFontTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      CustomFontTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ListItemTelemetryDetailBinding((LinearLayout) rootView, nextImage, subtitleText,
          titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
