/*
 * Binds a Content item and a selected flag to a list row. The item's name and description fill the
 * title and subtitle, and the flag shows or hides the arrow image. Each setter sets its dirty bit
 * (0x1 for selected, 0x2 for item) and requests a rebind, invalidateAll sets 0x4, and
 * executeBindings updates only the views whose inputs are covered by the set bits.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.provisioning.model.Content;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class ListItemTemplateBindingImpl extends ListItemTemplateBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There is no view-id map, so mapBindings locates all four views without ids, and the
        // constructor clears their tags afterwards.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // state
    private long mDirtyFlags = -1L;
    public ListItemTemplateBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private ListItemTemplateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order from mapBindings is 0 root, 1 arrow image, 2 title and 3 subtitle. The
        // subtitle comes from slot 3 and the title from slot 2.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        this.nextImage.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitleText.setTag(null);
        this.titleText.setTag(null);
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
    public void setSelected(@Nullable Boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setItem(@Nullable Content Item) {
        this.mItem = Item;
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field currentValues
        java.lang.String itemDescription = null;
        java.lang.String itemName = null;
        int selectedViewVISIBLEViewINVISIBLE = 0;
        boolean selectedBoolean = false;
        Boolean selected = mSelected;
        Content item = mItem;

        // 0x6 is the item bit plus the full-invalidate bit. A null item leaves both strings null,
        // so both texts are set to null.
        if ((dirtyFlags & 0x6L) != 0) {

                if (item != null) {
                    // read item.name
                    itemName = item.getName();
                    // read item.description
                    itemDescription = item.getDescription();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

                // safeUnbox turns a null Boolean into false, so an unset flag hides the arrow.
                selectedBoolean = ViewDataBinding.safeUnbox(selected);

            if((dirtyFlags & 0x5L) != 0) {
                if(selectedBoolean) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read selected ? View.VISIBLE : View.INVISIBLE
                selectedViewVISIBLEViewINVISIBLE = ((selectedBoolean) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // For example, setSelected(true) alone leaves the mask at 0x1. That passes this 0x5 test
        // and makes the image VISIBLE, but fails the 0x6 test below, so the texts are not reset.
        if ((dirtyFlags & 0x5L) != 0) {

            this.nextImage.setVisibility(selectedViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.subtitleText, itemDescription);
            TextViewBindingAdapter.setText(this.titleText, itemName);
        }
    }
}
