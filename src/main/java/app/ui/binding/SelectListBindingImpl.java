/*
 * Binds a selectable list layout through the GatewaysBinding base. Setting the presenter, a
 * TagAdapter, marks bit 0x1 and schedules a rebind, and invalidateAll marks 0x4. executeBindings
 * passes the presenter to RecyclerViewUtils.setupAdapter for gatewaysList when either bit is set.
 * The listener is only stored, with no dirty bit and no rebind.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.garlafen.csf.ui.custom.CustomFontTextView;
import app.filter.FilterViewModel;
import app.filter.TagAdapter;
import app.ui.util.RecyclerViewUtils;

public class SelectListBindingImpl extends GatewaysBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These are slots 2 to 5 of the bindings array. Slot 0 is the root and slot 1 the list;
        // both are found without ids and have their tags cleared in the constructor.
        sViewsWithIds.put(com.garlafen.garbevo.R.id.toolbar, 2);
        sViewsWithIds.put(com.garlafen.garbevo.R.id.main_progress, 3);
        sViewsWithIds.put(com.garlafen.garbevo.R.id.tv_empty, 4);
        sViewsWithIds.put(com.garlafen.garbevo.R.id.btn_select, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // state
    private long mDirtyFlags = -1L;
    public SelectListBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private SelectListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The toolbar slot holds an included layout's root, so it is wrapped in its own
        // ToolbarBinding, or left null when that view is absent.
        super(bindingComponent, root, 0
            , (Button) bindings[5]
            , (ProgressBar) bindings[3]
            , (RecyclerView) bindings[1]
            , bindings[2] != null ? ToolbarBinding.bind((View)bindings[2]) : null
            , (CustomFontTextView) bindings[4]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.gatewaysList.setTag(null);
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
    public void setPresenter(@Nullable TagAdapter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setListener(@Nullable FilterViewModel Listener) {
        this.mListener = Listener;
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
            // Taking and clearing the mask under the lock lets a setter that runs during this pass
            // set a new bit for the next pass.
            mDirtyFlags = 0;
        }
        TagAdapter presenter = mPresenter;
        // For example, after invalidateAll the mask is 0x4, so the adapter is set up even while
        // the presenter is still null. A later setPresenter gives 0x1 and sets it up again.
        if ((dirtyFlags & 0x5L) != 0) {

            RecyclerViewUtils.setupAdapter(this.gatewaysList, presenter);
        }
    }
}
