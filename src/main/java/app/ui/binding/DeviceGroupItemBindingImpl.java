/*
 * Binds a Folder to a device group row: the name text shows the folder name, and the selection
 * image is hidden when the folder has no child folders. Changes are tracked as bits in dirtyFlags;
 * setDeviceGroup and invalidateAll set bits and request a rebind. executeBindings later takes and
 * clears the flags under the object's lock and pushes values into the views. The Folder is not
 * observed (onFieldChange always returns false), so edits made inside it after it is set appear
 * only on the next rebind.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garlafen.garbevo.R;

import app.devicegroup.Folder;

import java.util.ArrayList;

public class DeviceGroupItemBindingImpl extends DeviceGroupItemBinding  {

    @Nullable
    private static final SparseIntArray viewIds;
    static {
        final SparseIntArray viewIdValues = new SparseIntArray();
        // Only img_group_select is located by id, into slot 3 of the four-slot bindings array; the
        // other slots are filled from the views' binding tags.
        viewIdValues.put(R.id.img_group_select, 3);
        viewIds = viewIdValues;
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Starts with all bits set, so hasPendingBindings is true before the constructor's
     * invalidateAll narrows the flags to 0x4.
     */
    private long dirtyFlags = -1L;

    public DeviceGroupItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIds));
    }
    private DeviceGroupItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ImageView) bindings[3]
            , (TextView) bindings[2]
            );
        // Slots 1, 0 and 2 have their binding tags cleared once mapBindings has matched them.
        this.selectImage.setTag(null);
        // bind to root view
        rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.groupName.setTag(null);
        setRootTag(root);
        // Schedules the first bind, so the views get values even if setDeviceGroup is never
        // called.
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
            // 0x4 is the catch-all bit; it lies inside the 0x5 mask that executeBindings tests, so
            // a full invalidate rebinds the name and the image.
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setDeviceGroup(@Nullable Folder deviceGroup) {
        this.deviceGroup = deviceGroup;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Informs observers of property id 6 before the rebind is requested.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags in one locked step, so a setter call that lands during the
        // view updates sets fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String deviceGroupName = null;
        Folder deviceGroup = this.deviceGroup;
        ArrayList<Folder> deviceGroupFolders = null;
        int deviceGroupFoldersIsEmptyViewINVISIBLEViewVISIBLE = 0;
        boolean deviceGroupFoldersIsEmpty = false;

        if ((dirtyFlags & 0x5L) != 0) {



                // A null group leaves both the name and the folder list null, giving a null name
                // text and a visible selection image.
                if (deviceGroup != null) {
                    // read deviceGroup.folders
                    deviceGroupFolders = deviceGroup.getFolders();
                    // read deviceGroup.name
                    deviceGroupName = deviceGroup.getName();
                }


                // Example: an empty list makes the flag true and the image INVISIBLE; a non-empty
                // or null list leaves it false and the image VISIBLE.
                if (deviceGroupFolders != null) {
                    // read deviceGroup.folders.isEmpty()
                    deviceGroupFoldersIsEmpty = deviceGroupFolders.isEmpty();
                }
            if((dirtyFlags & 0x5L) != 0) {
                if(deviceGroupFoldersIsEmpty) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read deviceGroup.folders.isEmpty() ? View.INVISIBLE : View.VISIBLE
                deviceGroupFoldersIsEmptyViewINVISIBLEViewVISIBLE = ((deviceGroupFoldersIsEmpty) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.selectImage.setVisibility(deviceGroupFoldersIsEmptyViewINVISIBLEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.groupName, deviceGroupName);
        }
    }
}
