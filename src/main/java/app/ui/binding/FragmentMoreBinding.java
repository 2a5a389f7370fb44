/*
 * Binds the layout with a logout button and a list: inflate builds the view tree from
 * R.layout.fragment_more, and bind finds both children by id, in order, before building the
 * instance. A missing child raises a NullPointerException that names its resource id, and a child
 * of the wrong type fails at its cast.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontButton;

import androidx.viewbinding.ViewBindings;

public final class FragmentMoreBinding {
    private final LinearLayout root;

    public final CustomFontButton btnLogout;

    public final RecyclerView list;

    private FragmentMoreBinding(LinearLayout root, CustomFontButton btnLogout,
            RecyclerView list) {
        this.root = root;
        this.btnLogout = btnLogout;
        this.list = list;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static FragmentMoreBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true the parent must be non-null. The add happens before bind, so if
     * bind fails the root is already in parent.
     */
    public static FragmentMoreBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentMoreBinding bind(View rootView) {
        // The first missing view breaks out of the block with its id kept for the error message.
        int id;
        missingId: {
            id = R.id.btn_logout;
            CustomFontButton btnLogout = (CustomFontButton) ViewBindings.findChildViewById(rootView, id);
            if (btnLogout == null) {
                break missingId;
            }
            id = R.id.list;
            // The cast needs a RecyclerView under this id; a different view class throws
            // ClassCastException here instead of producing the missing-view message.
            RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }
            return new FragmentMoreBinding((LinearLayout) rootView, btnLogout, list);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
