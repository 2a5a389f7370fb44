/*
 * Drives the device filter footer from a FilterViewModel: the filter-value layout and its divider
 * are hidden when the view model's resource type LiveData holds DEVICE_PORTS, and shown otherwise.
 * The LiveData is observed through local field slot 0, so a new value sets dirty bit 0x1.
 * setViewModel sets bit 0x2 and invalidateAll sets bit 0x4. executeBindings consumes the bits,
 * moves the observer to whatever LiveData the current view model returns, and applies one
 * visibility to both views.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import app.filter.FilterViewModel;
import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontTextView;

public class FilterBindingImpl extends ListItemDeviceFilterFooterBinding  {

    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        // Slots 3 to 11 are located by these ids; slots 0 to 2 come from binding tags and are the
        // views whose tags the constructor clears.
        viewIds.put(R.id.ll_add_filter, 3);
        viewIds.put(R.id.add_filter, 4);
        viewIds.put(R.id.add_filter_divider, 5);
        viewIds.put(R.id.select_smart_group, 6);
        viewIds.put(R.id.ll_select_device_group, 7);
        viewIds.put(R.id.select_device_group, 8);
        viewIds.put(R.id.select_device_group_filter_divider, 9);
        viewIds.put(R.id.ll_select_tags, 10);
        viewIds.put(R.id.select_tags, 11);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Starting at -1 sets every bit, so bindings count as pending even before invalidateAll runs.
     */
    private long dirtyFlags = -1L;

    public FilterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots cover the root plus the eleven children passed to the base constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, viewIds));
    }
    private FilterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot, used for the resource type LiveData.
        super(bindingComponent, root, 1
            , (CustomFontTextView) bindings[4]
            , (View) bindings[5]
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[7]
            , (LinearLayout) bindings[1]
            , (LinearLayout) bindings[10]
            , (CustomFontTextView) bindings[8]
            , (View) bindings[9]
            , (CustomFontTextView) bindings[6]
            , (View) bindings[2]
            , (CustomFontTextView) bindings[11]
            );
        this.layoutFilterValue.setTag(null);
        // bind to root view
        rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.divider3.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting flags with 0x4 and schedules the first bind.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x4 lies inside the 0x7 mask, so a full invalidate recomputes visibility even when
            // neither the view model nor its LiveData changed.
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field; events for any other slot return false and cause no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeData((LiveData<FilterViewModel.ResourceType>) object, fieldId);
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable FilterViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        // Informs observers of property id 3 before requesting the rebind.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        LiveData<FilterViewModel.ResourceType> dataResourceType = null;
        FilterViewModel.ResourceType dataResourceTypeEValue = null;
        FilterViewModel viewModel = this.mViewModel;
        int viewModelResourceType = 0;
        boolean dataResourceTypeEquals = false;

        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.resourceType
                    dataResourceType = viewModel.getResourceType();
                }
                // Registering null when there is no view model drops any observer on an earlier
                // LiveData, so a replaced view model stops causing rebinds.
                updateLiveDataRegistration(0, dataResourceType);


                // A null view model or an unset LiveData leaves the value null, which is not
                // DEVICE_PORTS, so both views stay visible.
                if (dataResourceType != null) {
                    // read viewModel.resourceType.value
                    dataResourceTypeEValue = dataResourceType.getValue();
                }


                // read viewModel.resourceType.value == FilterViewModel.ResourceType.DEVICE_PORTS
                dataResourceTypeEquals = (dataResourceTypeEValue) == (FilterViewModel.ResourceType.DEVICE_PORTS);
            if((dirtyFlags & 0x7L) != 0) {
                if(dataResourceTypeEquals) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read viewModel.resourceType.value == FilterViewModel.ResourceType.DEVICE_PORTS ? View.GONE : View.VISIBLE
                viewModelResourceType = ((dataResourceTypeEquals) ? (8) : (0));
        }

        // 8 and 0 are View.GONE and View.VISIBLE; for example, DEVICE_PORTS gives 8 and removes
        // both views from layout, and any other value gives 0.
        if ((dirtyFlags & 0x7L) != 0) {

            this.layoutFilterValue.setVisibility(viewModelResourceType);
            this.divider3.setVisibility(viewModelResourceType);
        }
    }

    private boolean onChangeData(LiveData<FilterViewModel.ResourceType> ViewModelResourceType, int fieldId) {
        // Only a fieldId 0 event sets bit 0x1 and returns true, telling the base class a rebind is
        // due; other field ids leave the flags untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
