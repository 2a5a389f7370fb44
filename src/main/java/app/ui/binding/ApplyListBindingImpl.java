/*
 * Binds the apply-list layout through a dirty-bit mask. Setting the list model marks bit 0x1 and
 * schedules a rebind, and invalidateAll marks 0x4. executeBindings then takes and clears the mask
 * under the lock and, if either bit is set, hands the list model to RecyclerViewUtils.setupAdapter
 * for the recycler view.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import app.filter.FilterListAdapter;
import app.filter.FilterViewModel;
import app.ui.util.RecyclerViewUtils;

public class ApplyListBindingImpl extends ApplyListBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These are slot numbers in the array that mapBindings fills. Slots 0 and 1, the root and
        // the recycler view, are not listed here, and the constructor clears their tags.
        sViewsWithIds.put(com.garlafen.garbevo.R.id.toolbar, 2);
        sViewsWithIds.put(com.garlafen.garbevo.R.id.btn_apply, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // state
    private long mDirtyFlags = -1L;
    public ApplyListBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private ApplyListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[3]
            , (RecyclerView) bindings[1]
            , bindings[2] != null ? ToolbarBinding.bind((View)bindings[2]) : null
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial mask with 0x4, so the first executeBindings sets up the
        // adapter even if no list model was ever set.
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
    public void setListModel(@Nullable FilterListAdapter ListModel) {
        this.mListModel = ListModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setItemModel(@Nullable FilterViewModel ItemModel) {
        // Only stores the value: no dirty bit is set and no rebind is requested, so this call
        // alone changes no view.
        this.mItemModel = ItemModel;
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
        FilterListAdapter listModel = mListModel;
        // 0x5 combines the list-model bit 0x1 and the full-invalidate bit 0x4. For example, after
        // setListModel the mask is 0x1, and 0x1 & 0x5 is nonzero, so the adapter is set up again
        // with the new model.
        if ((dirtyFlags & 0x5L) != 0) {

            RecyclerViewUtils.setupAdapter(this.recyclerView, listModel);
        }
    }
}
