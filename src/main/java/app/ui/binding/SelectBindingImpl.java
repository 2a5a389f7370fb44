/*
 * Implements the selection-screen binding with dirty flags. setViewModel and invalidateAll set
 * bits and request a rebind. executeBindings later clears the bits and, when either bit was set,
 * passes the recycler view and the current adapter to RecyclerViewUtils.setupAdapter. The views
 * are found once in the constructor through mapBindings and stored in the base class.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.ui.util.RecyclerViewUtils;
import app.filter.DeviceGroupAdapter;

import com.garlafen.garbevo.R;

public class SelectBindingImpl extends AbstractSelectBinding {

    /**
     * Maps child IDs to slots in the bindings array; slots 0 and 1, the root layout and the
     * recycler view, have no entry here.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.main_progress, 3);
        sViewsWithIds.put(R.id.tv_empty, 4);
        sViewsWithIds.put(R.id.btn_select, 5);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public SelectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private SelectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (android.widget.ProgressBar) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (bindings[2] != null) ? ToolbarBinding.bind((android.view.View) bindings[2]) : null
            , (com.garlafen.csf.ui.custom.CustomFontTextView) bindings[4]
            );
        this.recyclerView.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The field initializer has already set every dirty bit before this body runs.
        // invalidateAll narrows them to the full-rebind bit, which still triggers the adapter
        // setup.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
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
        DeviceGroupAdapter viewModel = this.viewModel;
        // Mask 0x3 covers both the view-model bit and the full-rebind bit, so the adapter is set
        // up after either one. A null view model is passed on as is.
        if ((dirtyFlags & 0x3L) != 0) {
            RecyclerViewUtils.setupAdapter(this.recyclerView, viewModel);
        }
    }
    // Bit 0: view model changed; bit 1: full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    public void setViewModel(DeviceGroupAdapter ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
