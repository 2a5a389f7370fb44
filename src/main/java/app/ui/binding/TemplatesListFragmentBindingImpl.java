/*
 * Implements TemplatesListFragmentBinding. The constructor collects the views through
 * ViewDataBinding.mapBindings into seven slots, hands them to the parent, and marks everything
 * dirty. setAdapter sets bit 0x2 and requests a rebind. executeBindings then passes the adapter to
 * RecyclerViewUtils.setupAdapter whenever the adapter bit or the invalidate bit is pending.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.templates.TemplateAdapter;
import app.templates.TemplateViewModel;
import com.garlafen.garbevo.R;

public class TemplatesListFragmentBindingImpl extends TemplatesListFragmentBinding {

    /**
     * Maps view ids to slots in the bindings array. Slot 0 is the root and slot 1 the recycler
     * view; neither is listed here, and the constructor reads both directly.
     */
    private static final SparseIntArray viewIdMap =
            new SparseIntArray();
    static {
        viewIdMap.put(R.id.toolbar, 2);
        viewIdMap.put(R.id.main_progress, 3);
        viewIdMap.put(R.id.tv_templates_list_message, 4);
        viewIdMap.put(R.id.tv_empty, 5);
        viewIdMap.put(R.id.btn_continue, 6);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // Pending rebind bits: 0x2 adapter changed, 0x4 everything invalidated
    private long dirtyFlags = -1L;

    public TemplatesListFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots match the highest index read by the constructor, 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, viewIdMap));
    }
    private TemplatesListFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root0, Object[] bindings) {
        super(bindingComponent, root0, 0
            , (android.widget.Button) bindings[6]
            , (android.widget.ProgressBar) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (bindings[2] != null) ? ToolbarBinding.bind((View) bindings[2]) : null
            , (com.garlafen.csf.ui.custom.CustomFontTextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Tags on the root and the recycler view are cleared before setRootTag links root0 to this
        // binding.
        this.recyclerView.setTag(null);
        setRootTag(root0);

        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags instead of ORing them, so a pending adapter bit 0x2 is
                // dropped; 0x4 alone still makes executeBindings apply the adapter.
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    @Override
    public void setModel(@Nullable TemplateViewModel Model) {
        // Only stores the model: no dirty bit is set and no rebind is requested, so nothing on
        // screen changes through this setter.
        this.mModel = Model;
    }
    @Override
    public void setAdapter(@Nullable TemplateAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            // Sets bit 0x2 under the same lock that executeBindings uses to read and clear the
            // flags.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Snapshots the flags and clears them under the lock, so a setAdapter that races with
            // this pass leaves a new bit for the next rebind.
            this.dirtyFlags = 0;
        }
        TemplateAdapter adapter = this.mAdapter;
        // 0x6 combines the adapter bit 0x2 and the invalidate bit 0x4. Right after construction
        // the flags are 0x4, and 0x4 & 0x6 = 0x4 applies the adapter once. After setAdapter, 0x2 &
        // 0x6 = 0x2 applies it again.
        if ((dirtyFlags & 0x6L) != 0) {
            // The possibly null adapter and the recycler view are handed to
            // RecyclerViewUtils.setupAdapter rather than set on the view directly.
            app.ui.util.RecyclerViewUtils.setupAdapter(this.recyclerView, adapter);
        }
    }
}
