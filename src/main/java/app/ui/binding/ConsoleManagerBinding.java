/*
 * Gives typed access to the children of the console manager fragment layout: two RecyclerViews, a
 * progress bar and an empty-state text. inflate creates the tree and hands its root to bind. bind
 * resolves each child by id in turn and builds the holder only when every one is present.
 * Otherwise it throws, naming the first absent id, and the root must be a ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontTextView;

import androidx.viewbinding.ViewBindings;

public final class ConsoleManagerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView chips;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final CustomFontTextView emptyText;

  private ConsoleManagerBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView chips,
      @NonNull RecyclerView recyclerView, @NonNull ProgressBar progress,
      @NonNull CustomFontTextView emptyText) {
    this.rootView = rootView;
    this.chips = chips;
    this.recyclerView = recyclerView;
    this.progress = progress;
    this.emptyText = emptyText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConsoleManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConsoleManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attaching, so the returned root is always the layout's
    // own root. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_console_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConsoleManagerBinding bind(@NonNull View rootView) {
    int id;
    // A break from this labeled block skips the constructor and falls through to the error path
    // with id still set to the view that was not found.
    missingId: {
      id = R.id.fragment_cm_chips;
      RecyclerView chips = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (chips == null) {
        break missingId;
      }

      id = R.id.fragment_cm_rv;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.main_progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      CustomFontTextView emptyText = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // Reached only after all four lookups succeeded; casting rootView throws ClassCastException
      // if the layout root is another type.
      return new ConsoleManagerBinding((ConstraintLayout) rootView, chips, recyclerView, progress,
          emptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
