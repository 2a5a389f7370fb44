/*
 * Concrete binding for the tag row that turns selected into the icon's visibility and item into
 * the label's text. Each setter stores its value, sets a dirty bit (0x1 for selected, 0x2 for
 * item) and requests a rebind. executeBindings takes and clears the bits under the lock and
 * updates only the views whose inputs changed. The bit 0x4 from invalidateAll matches both update
 * masks, 0x5 and 0x6, so it refreshes both views.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.devicegroup.Tag;

public class ListItemTagBindingImpl extends ListItemTagBinding {
  /**
   * Null, so mapBindings finds only the tagged views and none by plain ID.
   */
  private static final SparseIntArray viewsWithIds;
  static  {
    viewsWithIds = null;
  }
  /**
   * Starts at -1, with all bits set, until invalidateAll in the constructor lowers it to 0x4.
   */
  private long dirtyFlags = -1;
  private final LinearLayout mboundView0;

  public ListItemTagBindingImpl(DataBindingComponent bindingComponent, View root) {
    // mapBindings fills a three-slot array: index 0 is the root LinearLayout, 1 the icon and 2 the
    // label, and the private constructor consumes it in that order.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, viewsWithIds));
  }
  private ListItemTagBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    // Clears the tags of the three mapped views once they are found; setRootTag then links the
    // root to this binding.
    this.icon.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.label.setTag(null);
    setRootTag(root);
    // Makes the first executeBindings apply both variables even if no setter runs: 0x4 & 0x5 and
    // 0x4 & 0x6 are both nonzero.
    invalidateAll();
  }

  // Marks every binding as dirty and schedules a rebind.
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True from a setter or invalidateAll until executeBindings resets the flags to 0.
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void setSelected(Boolean Selected) {
    this.mSelected = Selected;
    synchronized(this) {
        dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
  }

  @Override
  public void setItem(Tag Item) {
    this.mItem = Item;
    synchronized(this) {
        dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With a local field count of 0 no observable fields are tracked, so field changes never
    // trigger a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The flags are copied and cleared under the lock, so a setter that runs during binding sets
    // fresh bits for another pass instead of losing them.
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    java.lang.Boolean selected = mSelected;
    java.lang.String itemName = null;
    Tag item = mItem;
    int selectedViewVISIBLEViewINVISIBLE = 0;

    if ((dirtyFlags & 0x5L) != 0) {
        // read safeUnbox(selected)
        boolean selectedUnboxed = ViewDataBinding.safeUnbox(selected);
        if((dirtyFlags & 0x5L) != 0) {
            if(selectedUnboxed) {
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
        }

        // read safeUnbox(selected) ? View.VISIBLE : View.INVISIBLE
        if (!selectedUnboxed) {
            // A null or false selected hides the icon as INVISIBLE, which keeps its space; true
            // leaves 0, which is View.VISIBLE.
            selectedViewVISIBLEViewINVISIBLE = View.INVISIBLE;
        }
    }
    if ((dirtyFlags & 0x6L) != 0) {
        // A null item leaves itemName null, which still goes to TextViewBindingAdapter.setText.
        if (item != null) {
            // read item.name
            itemName = item.getName();
        }
    }
    if ((dirtyFlags & 0x5L) != 0) {
        // Example: setSelected(true) alone leaves flags at 0x1, so 0x1 & 0x5 updates the icon
        // while 0x1 & 0x6 is 0 and the label is left as it is.
        this.icon.setVisibility(selectedViewVISIBLEViewINVISIBLE);
    }
    if ((dirtyFlags & 0x6L) != 0) {
        TextViewBindingAdapter.setText(this.label, itemName);
    }
  }
}
