/*
 * Implements the smart-group row binding. setSelected and setItem store the value, set their own
 * dirty bit and request a rebind. executeBindings later applies only the parts whose bits are set:
 * the selected flag drives the icon's visibility and the item's name fills the title.
 * invalidateAll sets a third bit that refreshes both.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.devicegroup.DeviceGroup;

public class SmartGroupItemBindingImpl extends SmartGroupItemBinding {

    private static final SparseIntArray sViewsWithIds;
    static {
        // Null because no child needs an ID mapping; the icon and title slots are filled by
        // mapBindings without entries here.
        sViewsWithIds = null;
    }
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public SmartGroupItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private SmartGroupItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.icon.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean selected = this.selected;
        DeviceGroup item = this.item;
        int valueOfViewVISIBILITY2VISIBILITY1GONE = 0;
        java.lang.String itemName = null;

        // Mask 0x5 means the selected bit or the full-rebind bit; a null selected value unboxes to
        // false.
        if ((dirtyFlags & 0x5L) != 0) {
            boolean viewModelSelected = false;
            viewModelSelected = androidx.databinding.ViewDataBinding.safeUnbox(selected);
            if((dirtyFlags & 0x5L) != 0) {
                if(viewModelSelected) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

            // Despite the local variable's name, an unselected row gets INVISIBLE, not GONE, so
            // the icon still takes up its space in the layout.
            valueOfViewVISIBILITY2VISIBILITY1GONE = ((viewModelSelected) ? (View.VISIBLE) : (View.INVISIBLE));
        }
        // Mask 0x6 means the item bit or the full-rebind bit; with a null item the title is set to
        // null.
        if ((dirtyFlags & 0x6L) != 0) {


            if (item != null) {
                itemName = item.getName();
            }
        }
        // Views are written only after both values are computed, and each only when its own mask
        // matched, so calling setItem alone leaves the icon untouched.
        if ((dirtyFlags & 0x5L) != 0) {
            this.icon.setVisibility(valueOfViewVISIBILITY2VISIBILITY1GONE);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, itemName);
        }
    }
    // Bit 0: selected changed; bit 1: item changed; bit 2: full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    public void setSelected(java.lang.Boolean Selected) {
        this.selected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setItem(DeviceGroup Item) {
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
