/*
 * Binds a pagination row: a LinearLayout root with four image buttons and a text view. inflate
 * builds the row, and bind checks ib_pagination_bp, fp, lp, np and then tv_pagination_count. A
 * binding is returned only when every one is present. The buttons share one type, so only their
 * ids tell them apart.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontTextView;

import androidx.viewbinding.ViewBindings;

public final class ListItemPaginationBinding {
  private final LinearLayout rootView;

  public final AppCompatImageButton ibPaginationBp;

  public final AppCompatImageButton ibPaginationFp;

  public final AppCompatImageButton ibPaginationLp;

  public final AppCompatImageButton ibPaginationNp;

  public final CustomFontTextView tvPaginationCount;

  /**
   * All four button parameters are AppCompatImageButton; the order bp, fp, lp, np must match the
   * call in bind, as a swap compiles and puts a button in the wrong field.
   */
  private ListItemPaginationBinding(LinearLayout rootView,
      AppCompatImageButton ibPaginationBp,
      AppCompatImageButton ibPaginationFp,
      AppCompatImageButton ibPaginationLp,
      AppCompatImageButton ibPaginationNp,
      CustomFontTextView tvPaginationCount) {
    this.rootView = rootView;
    this.ibPaginationBp = ibPaginationBp;
    this.ibPaginationFp = ibPaginationFp;
    this.ibPaginationLp = ibPaginationLp;
    this.ibPaginationNp = ibPaginationNp;
    this.tvPaginationCount = tvPaginationCount;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ListItemPaginationBinding inflate(LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  public static ListItemPaginationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_pagination, parent, false);
    // attachToParent true with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ListItemPaginationBinding bind(View rootView) {
    // Breaks out with the id of the first view not found.
    int id;
    missingId: {
      // Lookups run in the order the fields are declared; the first null stops them.
      id = R.id.ib_pagination_bp;
      AppCompatImageButton ibPaginationBp = ViewBindings.findChildViewById(rootView, id);
      if (ibPaginationBp == null) {
        break missingId;
      }

      id = R.id.ib_pagination_fp;
      AppCompatImageButton ibPaginationFp = ViewBindings.findChildViewById(rootView, id);
      if (ibPaginationFp == null) {
        break missingId;
      }

      id = R.id.ib_pagination_lp;
      AppCompatImageButton ibPaginationLp = ViewBindings.findChildViewById(rootView, id);
      if (ibPaginationLp == null) {
        break missingId;
      }

      id = R.id.ib_pagination_np;
      AppCompatImageButton ibPaginationNp = ViewBindings.findChildViewById(rootView, id);
      if (ibPaginationNp == null) {
        break missingId;
      }

      // Reached only when all four buttons were found.
      id = R.id.tv_pagination_count;
      CustomFontTextView tvPaginationCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPaginationCount == null) {
        break missingId;
      }

      // Cast to LinearLayout after every lookup succeeds; a root of another class throws
      // ClassCastException.
      return new ListItemPaginationBinding((LinearLayout) rootView, ibPaginationBp, ibPaginationFp,
          ibPaginationLp, ibPaginationNp, tvPaginationCount);
    }
    // Example: with ib_pagination_np absent, id holds R.id.ib_pagination_np and the message names
    // that entry, not tv_pagination_count.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
