/*
 * Binds the logs fragment layout: a RelativeLayout root with a RecyclerView and a text view. Its
 * single inflate form takes a parent and a flag, and bind then finds both views, the RecyclerView
 * first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontTextView;

import androidx.viewbinding.ViewBindings;

public final class FragmentLogsBinding {
  private final RelativeLayout rootView;

  public final RecyclerView rvLogs;

  public final CustomFontTextView tvEmptyLogsMsg;

  private FragmentLogsBinding(RelativeLayout rootView, RecyclerView rvLogs,
      CustomFontTextView tvEmptyLogsMsg) {
    this.rootView = rootView;
    this.rvLogs = rvLogs;
    this.tvEmptyLogsMsg = tvEmptyLogsMsg;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static FragmentLogsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout params from the parent
    // without attaching it; attaching, if requested, happens next.
    View root = inflater.inflate(R.layout.fragment_logs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentLogsBinding bind(View rootView) {
    // Breaks out with the id of the first view not found.
    int id;
    missingId: {
      id = R.id.rv_logs;
      RecyclerView rvLogs = ViewBindings.findChildViewById(rootView, id);
      if (rvLogs == null) {
        break missingId;
      }

      id = R.id.tv_empty_logs_msg;
      CustomFontTextView tvEmptyLogsMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyLogsMsg == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a RelativeLayout.
      return new FragmentLogsBinding((RelativeLayout) rootView, rvLogs, tvEmptyLogsMsg);
    }
    // If rv_logs is missing, this names rv_logs even when tv_empty_logs_msg is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
