/*
 * A data-binding subclass of DeviceFilterCardBinding for one filter entry card. Its constructor
 * has mapBindings fill a seven-slot array from the root, using sViewsWithIds for slots 1 to 6 and
 * reading slot 0 as the root CardView. It passes those views to the superclass, records itself on
 * the root and marks itself dirty. No variables are bound, so executeBindings only clears
 * mDirtyFlags, and hasPendingBindings reports whether that has happened since the last
 * invalidateAll.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.garlafen.garbevo.R;

public class DeviceFilterEntryBinding extends DeviceFilterCardBinding {

  /**
   * Maps each view id to its slot in the array filled by mapBindings. The private constructor
   * reads slots by these numbers, so an id and its number must change together.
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
   * Starts with every bit set, so hasPendingBindings() reports pending work until executeBindings() resets it to zero.
   */
  private long mDirtyFlags = -1L;

  public DeviceFilterEntryBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    // Asks for 7 slots: slot 0 for the root card plus the six ids above. Passing null for included
    // layouts means no nested layout bindings are created.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }
  private DeviceFilterEntryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 is the number of observable fields this binding watches. The views go in the
    // superclass parameter order rather than slot order: slot 3 (filter_name_divider) goes first,
    // slot 5 second, slot 4 third, slot 6 fourth, then slot 1 and slot 2.
    super(bindingComponent, root, 0
        , (View) bindings[3]
        , (com.garlafen.csf.ui.custom.CustomFontEditText) bindings[5]
        , (com.google.android.material.textfield.TextInputLayout) bindings[4]
        , (com.garlafen.csf.ui.custom.CustomFontTextView) bindings[6]
        , (com.garlafen.csf.ui.custom.CustomFontTextView) bindings[1]
        , (com.garlafen.csf.ui.custom.CustomFontTextView) bindings[2]
        );
    this.cardView = (CardView) bindings[0];
    // The card taken from slot 0 has its tag reset to null before setRootTag records this binding
    // on the root view.
    this.cardView.setTag(null);
    setRootTag(root);
    // Runs last, after the superclass and cardView are set, so the rebind it requests sees a fully
    // built binding.
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        // Only bit 0 is set here. Any nonzero value is enough for hasPendingBindings() to return true.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // No views depend on variables here, so executing only resets the flags. After this,
    // hasPendingBindings returns false until invalidateAll runs again.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Always reports no change. With zero observed fields declared in the constructor, no field
    // change can require a rebind.
    return false;
  }

}
