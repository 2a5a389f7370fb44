/*
 * Binds the properties layout, which holds a frame layout and a nested toolbar. inflate builds the
 * view tree from R.layout.activity_properties, and bind looks up both required children in order
 * and wraps the toolbar in a ToolbarBinding before building the instance. If a child is missing,
 * bind throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garlafen.garbevo.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityPropertiesBinding {
    private final LinearLayout root;

    public final FrameLayout activityMainFrameLayout;

    public final ToolbarBinding toolbar;

    private ActivityPropertiesBinding(LinearLayout root,
            FrameLayout activityMainFrameLayout, ToolbarBinding toolbar) {
        this.root = root;
        this.activityMainFrameLayout = activityMainFrameLayout;
        this.toolbar = toolbar;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ActivityPropertiesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityPropertiesBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; attaching happens afterwards, so the root passed
        // to bind is the inflated layout, not the parent.
        View root = inflater.inflate(R.layout.activity_properties, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityPropertiesBinding bind(View rootView) {
        // The first missing view breaks out of the block with its id kept for the error message.
        int id;
        missingId: {
            id = R.id.activity_main_frame_layout;
            FrameLayout activityMainFrameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (activityMainFrameLayout == null) {
                break missingId;
            }
            id = R.id.toolbar;
            // If the frame layout was found but this lookup fails, id holds R.id.toolbar and the
            // error names the toolbar.
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

            // rootView must be a LinearLayout; this cast runs only after both lookups have
            // succeeded.
            return new ActivityPropertiesBinding((LinearLayout) rootView, activityMainFrameLayout,
                    binding_toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
