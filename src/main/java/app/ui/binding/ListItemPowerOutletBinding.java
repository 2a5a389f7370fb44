/*
 * Binds one power outlet list item made of three images and two text views. Only the
 * three-argument inflate exists, so each inflation names a parent, which the inflater uses for the
 * item's layout params while attaching stays under the caller's control. bind then finds the five
 * children by id in order and builds the instance, or throws a NullPointerException naming the
 * first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontTextView;

import androidx.viewbinding.ViewBindings;

/**
 * Each instance wraps exactly one inflated item view; binding several items needs one call to
 * inflate or bind per view.
 */
public final class ListItemPowerOutletBinding {
    private final LinearLayout root;

    public final ImageView imgPoMore;

    public final ImageView imgPoState;

    public final ImageView imgPowerOutletSelect;

    public final CustomFontTextView tvPowerOutletName;

    public final CustomFontTextView tvPowerOutletPort;

    private ListItemPowerOutletBinding(LinearLayout root, ImageView imgPoMore,
            ImageView imgPoState, ImageView imgPowerOutletSelect,
            CustomFontTextView tvPowerOutletName,
            CustomFontTextView tvPowerOutletPort) {
        this.root = root;
        this.imgPoMore = imgPoMore;
        this.imgPoState = imgPoState;
        this.imgPowerOutletSelect = imgPowerOutletSelect;
        this.tvPowerOutletName = tvPowerOutletName;
        this.tvPowerOutletPort = tvPowerOutletPort;
    }

    public LinearLayout getRoot() {
        return root;
    }

    /**
     * With attachToParent false the item is returned detached, so its owner can add it later. With
     * true it is added to parent immediately, before bind runs.
     */
    public static ListItemPowerOutletBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.list_item_power_outlet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ListItemPowerOutletBinding bind(View rootView) {
        // The first missing view breaks out of the block with its id kept for the error message.
        int id;
        missingId: {
            // Lookup order, from img_po_more through tv_power_outlet_port, decides which id the
            // error reports when several are missing.
            id = R.id.img_po_more;
            ImageView imgPoMore = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgPoMore == null) {
                break missingId;
            }
            id = R.id.img_po_state;
            ImageView imgPoState = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgPoState == null) {
                break missingId;
            }
            id = R.id.img_power_outlet_select;
            ImageView imgPowerOutletSelect = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgPowerOutletSelect == null) {
                break missingId;
            }
            id = R.id.tv_power_outlet_name;
            CustomFontTextView tvPowerOutletName = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvPowerOutletName == null) {
                break missingId;
            }
            id = R.id.tv_power_outlet_port;
            CustomFontTextView tvPowerOutletPort = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvPowerOutletPort == null) {
                break missingId;
            }
            // Reached only when all five lookups return non-null; the root cast to LinearLayout
            // throws ClassCastException for any other root type.
            return new ListItemPowerOutletBinding((LinearLayout) rootView, imgPoMore, imgPoState,
                    imgPowerOutletSelect, tvPowerOutletName, tvPowerOutletPort);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
