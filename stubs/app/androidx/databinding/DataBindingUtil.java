// Stand-in for androidx.databinding.DataBindingUtil (data-binding runtime, not served from Maven
// Central), together with the layout -> binding class table that the build tools would generate
// (DataBinderMapperImpl). Only the members the app calls.
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlafen.garbevo.R;

import app.ui.binding.ApplyListBindingImpl;
import app.ui.binding.CredentialsBinding;
import app.ui.binding.DeviceFilterEntryBinding;
import app.ui.binding.DeviceGroupItemBindingImpl;
import app.ui.binding.FilterBindingImpl;
import app.ui.binding.ListItemTagBindingImpl;
import app.ui.binding.ListItemTemplateBindingImpl;
import app.ui.binding.MultiLevelFragmentBindingImpl;
import app.ui.binding.SelectBindingImpl;
import app.ui.binding.SelectListBindingImpl;
import app.ui.binding.SmartGroupItemBindingImpl;
import app.ui.binding.TemplatesListFragmentBindingImpl;

public class DataBindingUtil {

    private static DataBindingComponent sDefaultComponent = null;

    private DataBindingUtil() {
    }

    /**
     * Always null here, as this stub has no setDefaultComponent; in the library that setter
     * changes what this returns and what setContentView uses.
     */
    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    /** Inflates a data-binding layout and returns its binding. */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, DataBindingComponent bindingComponent) {
        final boolean useChildren = parent != null && attachToParent;
        final int startChildren = useChildren ? parent.getChildCount() : 0;
        final View view = inflater.inflate(layoutId, parent, attachToParent);
        // Only the first view added to parent is bound; the library binds every added root
        // together when a merge layout adds several.
        if (useChildren) {
            // the inflated root is the child just added to parent
            return bind(bindingComponent, parent.getChildAt(startChildren), layoutId);
        }
        return bind(bindingComponent, view, layoutId);
    }

    /** Sets the activity's content to the layout and returns its binding. */
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        View decorView = activity.getWindow().getDecorView();
        ViewGroup contentView = (ViewGroup) decorView.findViewById(android.R.id.content);
        // Binds only the last child of the content view; the library binds all views the layout
        // added when there are several.
        return bind(sDefaultComponent, contentView.getChildAt(contentView.getChildCount() - 1), layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root,
            int layoutId) {
        return (T) getDataBinder(bindingComponent, root, layoutId);
    }

    /** The generated mapper: the binding class of each data-binding layout of the app. */
    private static ViewDataBinding getDataBinder(DataBindingComponent component, View view,
            int layoutId) {
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // The binding class is chosen by layoutId alone, so any non-null tag passes; the library's
        // generated mapper also checks the tag against the layout's expected tag and throws
        // IllegalArgumentException on a mismatch.
        if (layoutId == R.layout.activity_device_filter) {
            return new ApplyListBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_smart_groups) {
            return new SelectBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_tags) {
            return new SelectListBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_device_groups) {
            return new MultiLevelFragmentBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_templates_list) {
            return new TemplatesListFragmentBindingImpl(component, view);
        } else if (layoutId == R.layout.list_item_tag) {
            return new ListItemTagBindingImpl(component, view);
        } else if (layoutId == R.layout.list_item_smart_group) {
            return new SmartGroupItemBindingImpl(component, view);
        } else if (layoutId == R.layout.list_item_device_group) {
            return new DeviceGroupItemBindingImpl(component, view);
        } else if (layoutId == R.layout.list_item_template) {
            return new ListItemTemplateBindingImpl(component, view);
        } else if (layoutId == R.layout.list_item_device_filter_footer) {
            return new FilterBindingImpl(component, view);
        } else if (layoutId == R.layout.list_item_device_filter_card) {
            return new DeviceFilterEntryBinding(component, view);
        } else if (layoutId == R.layout.activity_credentials) {
            return new CredentialsBinding(component, view);
        }
        return null;
    }
}
