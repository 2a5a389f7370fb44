package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.e_2;

import com.garlafen.garbevo.R;

/**
 * Data-binding class for one filter entry. The views come from the binding array filled in the
 * first constructor.
 */
public class DeviceFilterEntryBinding extends DeviceFilterCardBinding {

  /**
   * These slot numbers must match the array indexes cast in the private constructor below. Slot 0
   * is not listed here because it holds the card root.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.tv_filter_index, 1);
    sViewsWithIds.put(R.id.tv_filter_name, 2);
    sViewsWithIds.put(R.id.filter_name_divider, 3);
    sViewsWithIds.put(R.id.input_layout_filter_value, 4);
    sViewsWithIds.put(R.id.input_filter_value, 5);
    sViewsWithIds.put(R.id.tv_filter_delete, 6);
  }
  // views
  private final CardView cardView;

  /**
   * Starts with every bit set, so q() reports pending work until k() resets it to zero.
   */
  private long mDirtyFlags = -1L;

  public DeviceFilterEntryBinding(e_2 bindingComponent, @NonNull View root) {
    // The array has 7 slots: 0 for the card root and 1 to 6 for the ids registered above.
    this(bindingComponent, root, ViewDataBinding.u(bindingComponent, root, 7, null, sViewsWithIds));
  }
  private DeviceFilterEntryBinding(e_2 bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (View) bindings[3]
        , (com.garlafen.csf.ui.custom.CustomFontEditText) bindings[5]
        , (com.google.android.material.textfield.TextInputLayout) bindings[4]
        , (com.garlafen.csf.ui.custom.CustomFontTextView) bindings[6]
        , (com.garlafen.csf.ui.custom.CustomFontTextView) bindings[1]
        , (com.garlafen.csf.ui.custom.CustomFontTextView) bindings[2]
        );
    this.cardView = (CardView) bindings[0];
    this.cardView.setTag(null);
    C(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        // Only bit 0 is set here. Any nonzero value is enough for q() to return true.
        mDirtyFlags = 0x1L;
    }
    z();
  }

  @Override
  public boolean q() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void k() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  protected boolean v(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, so a change is never reported from here.
    return false;
  }

}
