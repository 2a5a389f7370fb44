/*
 * Binds the activity_log_detail layout: a LinearLayout root, a RecyclerView for the detail rows
 * and the shared toolbar. inflate builds the tree without attaching it through the inflater, then
 * hands it to bind. bind resolves rv_log_detail and then toolbar, and either returns a binding
 * that holds every view or throws NullPointerException naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.garlafen.garbevo.R;

public final class ActivityLogDetailBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvLogDetail;

  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityLogDetailBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvLogDetail, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.rvLogDetail = rvLogDetail;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the root stays the layout's LinearLayout; the optional attach to parent
    // happens on the next line instead. A null parent with attachToParent true throws on addView.
    View root = inflater.inflate(R.layout.activity_log_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogDetailBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, for the error below
    int id;
    // Lookup order decides the error message. Example: if the layout lost both ids, the exception
    // names rv_log_detail because it is checked first and the block exits at once.
    missingId: {
      id = R.id.rv_log_detail;
      RecyclerView rvLogDetail = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.rv_log_detail);
      if (rvLogDetail == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }
      // ToolbarBinding.bind casts this view to Toolbar, so the view carrying the toolbar id must
      // itself be a Toolbar.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new ActivityLogDetailBinding((LinearLayout) rootView, rvLogDetail, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
