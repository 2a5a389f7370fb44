/*
 * Binds the profile screen layout: each inflate variant inflates R.layout.activity_profile and
 * passes the root to bind. bind looks up every required child by id in a fixed order and casts it
 * to its expected view type. It then passes all of them, plus a nested ToolbarBinding built from
 * the toolbar view, to the private constructor. Callers reach the views through the public final
 * fields and the root through getRoot. A missing child ends binding with a NullPointerException
 * naming its resource id, so no instance exists with a null view field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontButton;
import com.garlafen.csf.ui.custom.CustomFontTextView;

import androidx.viewbinding.ViewBindings;

/**
 * Holds direct references to the views of one inflated profile layout; the fields never change
 * after construction, so one instance stays tied to one view tree.
 */
public final class ActivityProfileBinding {
    /**
     * Private and typed as LinearLayout because bind casts the root view to that type; callers get
     * it only through getRoot.
     */
    private final LinearLayout root;

    public final CustomFontButton btnLogout;

    public final LinearLayout profileLayout;

    public final LinearLayout profileLayoutEmail;

    public final LinearLayout profileLayoutGroup;

    public final LinearLayout profileLayoutName;

    public final LinearLayout profileLayoutPhone;

    public final LinearLayout profileLayoutRole;

    public final LinearLayout profileLayoutTenant;

    public final LinearLayout profileLayoutUsername;

    public final ProgressBar profilePb;

    public final ImageView profilePhoneImgArrow;

    public final CustomFontTextView profileTvEmail;

    public final CustomFontTextView profileTvEmailLabel;

    public final CustomFontTextView profileTvGroup;

    public final CustomFontTextView profileTvGroupLabel;

    public final CustomFontTextView profileTvName;

    public final CustomFontTextView profileTvNameLabel;

    public final CustomFontTextView profileTvPhone;

    public final CustomFontTextView profileTvPhoneLabel;

    public final CustomFontTextView profileTvRole;

    public final CustomFontTextView profileTvRoleLabel;

    public final CustomFontTextView profileTvTenant;

    public final CustomFontTextView profileTvTenantLabel;

    public final CustomFontTextView profileTvUserName;

    public final CustomFontTextView profileTvUserNameLabel;

    /**
     * Declared as a plain View because bind does not cast it, so any view class found under this
     * id is accepted.
     */
    public final View tenantViewDivider;

    /**
     * A nested binding rather than a view: bind finds the toolbar view and wraps it with
     * ToolbarBinding.bind, so the toolbar's own children are reached through this object.
     */
    public final ToolbarBinding toolbar;

    /**
     * Only bind calls this, after every lookup has succeeded, so no argument is null here. Many
     * neighbouring parameters share the type CustomFontTextView, so a reordered argument in bind's
     * call would still compile and silently swap two fields.
     */
    private ActivityProfileBinding(LinearLayout root, CustomFontButton btnLogout,
            LinearLayout profileLayout, LinearLayout profileLayoutEmail,
            LinearLayout profileLayoutGroup, LinearLayout profileLayoutName,
            LinearLayout profileLayoutPhone, LinearLayout profileLayoutRole,
            LinearLayout profileLayoutTenant, LinearLayout profileLayoutUsername,
            ProgressBar profilePb, ImageView profilePhoneImgArrow,
            CustomFontTextView profileTvEmail, CustomFontTextView profileTvEmailLabel,
            CustomFontTextView profileTvGroup, CustomFontTextView profileTvGroupLabel,
            CustomFontTextView profileTvName, CustomFontTextView profileTvNameLabel,
            CustomFontTextView profileTvPhone, CustomFontTextView profileTvPhoneLabel,
            CustomFontTextView profileTvRole, CustomFontTextView profileTvRoleLabel,
            CustomFontTextView profileTvTenant, CustomFontTextView profileTvTenantLabel,
            CustomFontTextView profileTvUserName, CustomFontTextView profileTvUserNameLabel,
            View tenantViewDivider, ToolbarBinding toolbar) {
        this.root = root;
        this.btnLogout = btnLogout;
        this.profileLayout = profileLayout;
        this.profileLayoutEmail = profileLayoutEmail;
        this.profileLayoutGroup = profileLayoutGroup;
        this.profileLayoutName = profileLayoutName;
        this.profileLayoutPhone = profileLayoutPhone;
        this.profileLayoutRole = profileLayoutRole;
        this.profileLayoutTenant = profileLayoutTenant;
        this.profileLayoutUsername = profileLayoutUsername;
        this.profilePb = profilePb;
        this.profilePhoneImgArrow = profilePhoneImgArrow;
        this.profileTvEmail = profileTvEmail;
        this.profileTvEmailLabel = profileTvEmailLabel;
        this.profileTvGroup = profileTvGroup;
        this.profileTvGroupLabel = profileTvGroupLabel;
        this.profileTvName = profileTvName;
        this.profileTvNameLabel = profileTvNameLabel;
        this.profileTvPhone = profileTvPhone;
        this.profileTvPhoneLabel = profileTvPhoneLabel;
        this.profileTvRole = profileTvRole;
        this.profileTvRoleLabel = profileTvRoleLabel;
        this.profileTvTenant = profileTvTenant;
        this.profileTvTenantLabel = profileTvTenantLabel;
        this.profileTvUserName = profileTvUserName;
        this.profileTvUserNameLabel = profileTvUserNameLabel;
        this.tenantViewDivider = tenantViewDivider;
        this.toolbar = toolbar;
    }

    /**
     * Returns the same view object that was passed to bind, already cast to LinearLayout.
     */
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent and without attaching, so the root gets no layout params from a
     * parent and the caller must add it to a hierarchy itself.
     */
    public static ActivityProfileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityProfileBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false, so a non-null parent only supplies the root's
        // layout params. Attaching is done separately below, so the inflated root itself, not the
        // parent, is what gets bound.
        View root = inflater.inflate(R.layout.activity_profile, parent, false);
        // With attachToParent true the parent must not be null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after the optional addView, so if a required view is missing, the exception
        // is thrown while the root is already a child of parent.
        return bind(root);
    }

    /**
     * Walks the required ids one by one under rootView and stops at the first lookup that returns
     * null. rootView must itself be a LinearLayout and contain every listed id below it, whether
     * it was inflated here or elsewhere.
     */
    public static ActivityProfileBinding bind(View rootView) {
        // The first missing view breaks out of the block with its id kept for the error message.
        int id;
        // The labeled block is left either by the return at its end or by a break; only the break
        // path reaches the error code after the block.
        missingId: {
            // Each step sets id before its lookup, so at any break id still names the view that
            // was not found.
            id = R.id.btn_logout;
            // The cast throws ClassCastException if a view with this id exists but is not a
            // CustomFontButton; only a null result takes the break path.
            CustomFontButton btnLogout = (CustomFontButton) ViewBindings.findChildViewById(rootView, id);
            if (btnLogout == null) {
                break missingId;
            }
            // Lookup order matches the constructor's parameter order and decides which id is
            // reported when several are missing: the first one in this sequence wins.
            id = R.id.profile_layout;
            LinearLayout profileLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (profileLayout == null) {
                break missingId;
            }
            id = R.id.profile_layout_email;
            LinearLayout profileLayoutEmail = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (profileLayoutEmail == null) {
                break missingId;
            }
            id = R.id.profile_layout_group;
            LinearLayout profileLayoutGroup = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (profileLayoutGroup == null) {
                break missingId;
            }
            id = R.id.profile_layout_name;
            LinearLayout profileLayoutName = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (profileLayoutName == null) {
                break missingId;
            }
            id = R.id.profile_layout_phone;
            LinearLayout profileLayoutPhone = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (profileLayoutPhone == null) {
                break missingId;
            }
            id = R.id.profile_layout_role;
            LinearLayout profileLayoutRole = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (profileLayoutRole == null) {
                break missingId;
            }
            id = R.id.profile_layout_tenant;
            LinearLayout profileLayoutTenant = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (profileLayoutTenant == null) {
                break missingId;
            }
            id = R.id.profile_layout_username;
            LinearLayout profileLayoutUsername = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (profileLayoutUsername == null) {
                break missingId;
            }
            // The same pattern holds for each remaining view: a wrong view type under any of these
            // ids fails at the cast, not through the missing-view message.
            id = R.id.profile_pb;
            ProgressBar profilePb = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (profilePb == null) {
                break missingId;
            }
            id = R.id.profile_phone_img_arrow;
            ImageView profilePhoneImgArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (profilePhoneImgArrow == null) {
                break missingId;
            }
            id = R.id.profile_tv_email;
            CustomFontTextView profileTvEmail = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
            if (profileTvEmail == null) {
                break missingId;
            }
            id = R.id.profile_tv_email_label;
            CustomFontTextView profileTvEmailLabel = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
            if (profileTvEmailLabel == null) {
                break missingId;
            }
            id = R.id.profile_tv_group;
            CustomFontTextView profileTvGroup = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
            if (profileTvGroup == null) {
                break missingId;
            }
            id = R.id.profile_tv_group_label;
            CustomFontTextView profileTvGroupLabel = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
            if (profileTvGroupLabel == null) {
                break missingId;
            }
            id = R.id.profile_tv_name;
            CustomFontTextView profileTvName = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
            if (profileTvName == null) {
                break missingId;
            }
            id = R.id.profile_tv_name_label;
            CustomFontTextView profileTvNameLabel = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
            if (profileTvNameLabel == null) {
                break missingId;
            }
            id = R.id.profile_tv_phone;
            CustomFontTextView profileTvPhone = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
            if (profileTvPhone == null) {
                break missingId;
            }
            id = R.id.profile_tv_phone_label;
            CustomFontTextView profileTvPhoneLabel = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
            if (profileTvPhoneLabel == null) {
                break missingId;
            }
            id = R.id.profile_tv_role;
            CustomFontTextView profileTvRole = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
            if (profileTvRole == null) {
                break missingId;
            }
            id = R.id.profile_tv_role_label;
            CustomFontTextView profileTvRoleLabel = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
            if (profileTvRoleLabel == null) {
                break missingId;
            }
            id = R.id.profile_tv_tenant;
            CustomFontTextView profileTvTenant = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
            if (profileTvTenant == null) {
                break missingId;
            }
            id = R.id.profile_tv_tenant_label;
            CustomFontTextView profileTvTenantLabel = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
            if (profileTvTenantLabel == null) {
                break missingId;
            }
            id = R.id.profile_tv_user_name;
            CustomFontTextView profileTvUserName = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
            if (profileTvUserName == null) {
                break missingId;
            }
            id = R.id.profile_tv_user_name_label;
            CustomFontTextView profileTvUserNameLabel = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
            if (profileTvUserNameLabel == null) {
                break missingId;
            }
            id = R.id.tenant_view_divider;
            // No cast here, matching the View-typed field, so this lookup can only fail by
            // returning null.
            View tenantViewDivider = ViewBindings.findChildViewById(rootView, id);
            if (tenantViewDivider == null) {
                break missingId;
            }
            id = R.id.toolbar;
            // The toolbar is required as well; it is found as a plain View because its typed
            // access comes from the nested binding created next.
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // Runs only once the toolbar view has been found; any exception thrown inside
            // ToolbarBinding.bind propagates out of this method unchanged.
            ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

            // The root is cast only after all child lookups, so a missing child is reported before
            // a root of the wrong type would raise ClassCastException.
            return new ActivityProfileBinding((LinearLayout) rootView, btnLogout, profileLayout,
                    profileLayoutEmail, profileLayoutGroup, profileLayoutName, profileLayoutPhone,
                    profileLayoutRole, profileLayoutTenant, profileLayoutUsername, profilePb,
                    profilePhoneImgArrow, profileTvEmail, profileTvEmailLabel, profileTvGroup,
                    profileTvGroupLabel, profileTvName, profileTvNameLabel, profileTvPhone,
                    profileTvPhoneLabel, profileTvRole, profileTvRoleLabel, profileTvTenant,
                    profileTvTenantLabel, profileTvUserName, profileTvUserNameLabel,
                    tenantViewDivider, binding_toolbar);
        }
        // Reached only through a break. For example, if btn_logout and profile_layout are found
        // but profile_layout_email is not, id still holds R.id.profile_layout_email.
        // getResourceName then returns its full name in package:id/profile_layout_email form, and
        // the message reads "Missing required view with ID:" followed by that name.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown rather than returned, so callers get either a complete binding or an exception,
        // never a partly filled one.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
