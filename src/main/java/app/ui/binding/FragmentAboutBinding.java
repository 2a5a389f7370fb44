/*
 * Binds the fragment_about layout: a LinearLayout root holding a version label and a RecyclerView.
 * Both inflate overloads create the tree unattached and pass it to bind. bind requires both views
 * and reports the first missing id in a NullPointerException.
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
import com.garlafen.csf.ui.custom.CustomFontTextView;

public final class FragmentAboutBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomFontTextView labelAppVersion;

  /**
   * The field name differs from its id: bind fills it from R.id.list.
   */
  @NonNull
  public final RecyclerView rvList;

  private FragmentAboutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomFontTextView labelAppVersion, @NonNull RecyclerView rvList) {
    this.rootView = rootView;
    this.labelAppVersion = labelAppVersion;
    this.rvList = rvList;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent-derived layout params and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so the returned root is always the layout's LinearLayout,
    // never the parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, for the error below
    int id;
    missingId: {
      id = R.id.label_app_version;
      CustomFontTextView labelAppVersion = (CustomFontTextView) ViewBindings.findChildViewById(rootView, R.id.label_app_version);
      if (labelAppVersion == null) {
        break missingId;
      }

      // The RecyclerView is looked up under the id list, not rv_list, so a layout edit must keep
      // that id on a RecyclerView.
      id = R.id.list;
      RecyclerView rvList = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.list);
      if (rvList == null) {
        break missingId;
      }

      // Both lookups succeeded here; the root cast expects a LinearLayout at the top of
      // fragment_about.
      return new FragmentAboutBinding((LinearLayout) rootView, labelAppVersion, rvList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
