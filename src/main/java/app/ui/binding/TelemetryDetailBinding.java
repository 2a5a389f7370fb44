/*
 * Binds the telemetry detail layout, a FrameLayout root with a RecyclerView and an empty-state
 * text view. inflate builds the tree and bind looks up the list and then the text by ID, throwing
 * NullPointerException with the first missing ID's resource name. The constructor runs only after
 * both lookups succeed, so both fields are non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontTextView;

import androidx.viewbinding.ViewBindings;

public final class TelemetryDetailBinding {
  private final FrameLayout root;

  /**
   * Found under rv_telemetry_detail, not a snake-case form of the field name.
   */
  public final RecyclerView detailList;

  /**
   * Found under tv_empty.
   */
  public final CustomFontTextView emptyText;

  private TelemetryDetailBinding(FrameLayout root, RecyclerView detailList,
      CustomFontTextView emptyText) {
    this.root = root;
    this.detailList = detailList;
    this.emptyText = emptyText;
  }

  public FrameLayout getRoot() {
    return root;
  }

  public static TelemetryDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TelemetryDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; the explicit addView attaches it only when asked, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_telemetry_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TelemetryDetailBinding bind(View rootView) {
    int id;
    missingId: {
      // The list is checked first, so with both views missing the error names rv_telemetry_detail.
      id = R.id.rv_telemetry_detail;
      RecyclerView detailList = ViewBindings.findChildViewById(rootView, id);
      if (detailList == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      CustomFontTextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // The root is cast only after both lookups, so a root that is not a FrameLayout throws
      // ClassCastException rather than the missing-view error.
      return new TelemetryDetailBinding((FrameLayout) rootView, detailList, emptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
