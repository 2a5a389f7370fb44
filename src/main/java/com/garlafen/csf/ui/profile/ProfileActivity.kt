/*
 * Shows the signed-in user's profile and tenant, fetched through a MorePresenter that calls back
 * into this activity as its ProfileView. onCreate attaches the presenter and requests the data
 * while a progress bar hides the content. showProfileAndTenant fills the fields and wires the
 * phone row to open UpdatePhoneActivity, whose result updates the phone text in place. While
 * started, the activity reloads when an MQTT event on the bus reports a user group update.
 */
package com.garlafen.csf.ui.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import auth.MorePresenter
import auth.ProfileView
import app.base.BaseActivity
import com.garlafen.garbevo.R
import com.garlafen.csf.CSFApp
import app.ui.binding.ActivityProfileBinding
import app.model.UserResource
import mqtt.MqttEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.session.SessionPrefs
import app.tenant.TenantResponse
import app.ui.util.Logger
import app.ui.util.MessageHelper

class ProfileActivity : BaseActivity(), ProfileView {

    private lateinit var profilePresenterMvp: MorePresenter
    lateinit var binding: ActivityProfileBinding

    /**
     * Registered in a property initializer so it exists before the activity starts, which the
     * Activity Result API requires. A result counts only with RESULT_OK and a data intent, and an
     * empty or missing updated_phone_number shows "-".
     */
    private val phoneLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            val phone = result.data?.getStringExtra("updated_phone_number")
            binding.profileTvPhone.text = if (TextUtils.isEmpty(phone)) "-" else phone
        }
    }

    companion object {
        /**
         * No separator is inserted, so the tag reads "com.garlafen.garbevoProfileActivity".
         */
        private val TAG = "com.garlafen.garbevo" + ProfileActivity::class.java.simpleName
    }

    /**
     * Hides the content and shows the progress bar until the presenter answers through
     * showProfileAndTenant.
     */
    private fun loadProfile() {
        showLoading(false)
        profilePresenterMvp.loadUserProfile()
    }

    private fun onFieldClicked(v: View) {
        when (v.id) {
            // Any of the four phone views opens the editor and passes the text as displayed, which
            // is "-" when no number is set.
            R.id.profile_tv_phone, R.id.profile_phone_img_arrow, R.id.profile_tv_phone_label, R.id.profile_layout_phone -> {
                val intent = Intent(this, UpdatePhoneActivity::class.java)
                intent.putExtra("phone_number", binding.profileTvPhone.text.toString())
                phoneLauncher.launch(intent)
            }
        }
    }

    override fun showMessage(message: String) {
        // The screen closes right after the message is posted, so any message from the presenter
        // ends the profile view.
        MessageHelper.showSnackbarWithDuration(this.applicationContext, message,
                0)
        finish()
    }

    override fun showProfileAndTenant(userResource: UserResource, tenantResponse: TenantResponse) {

        showLoading(true)

        binding.profileTvUserName.text = if (TextUtils.isEmpty(userResource.username)) "-" else userResource.username
        binding.profileTvName.text = String.format("%s %s", userResource.firstName, userResource.lastName)
        binding.profileTvEmail.text = if (TextUtils.isEmpty(userResource.email)) "-" else userResource.email
        binding.profileTvPhone.text = if (TextUtils.isEmpty(userResource.phoneNumber)) "-" else userResource.phoneNumber
        
        // Known role codes map to localized labels, and any other value is shown as is; an empty
        // role falls through to "-" below.
        val role = when(userResource.role) {
            "tenant_user" -> getString(R.string.role_user)
            "tenant_admin" -> getString(R.string.role_admin)
            else -> userResource.role
        }
        binding.profileTvRole.text = if (TextUtils.isEmpty(role)) "-" else role

        // Only the first group's name is shown; a null or empty list, or a first group without a
        // name, yields "-".
        if (!(userResource.groups.isNullOrEmpty())) {
            val group = userResource.groups?.firstOrNull()?.name
            binding.profileTvGroup.text = if (TextUtils.isEmpty(group)) "-" else group
        } else {
            binding.profileTvGroup.text = "-"
        }

        // When this session flag is true, the tenant row and its divider are hidden, though the
        // tenant name is still filled in.
        val primSetupType = SessionPrefs.getBoolean(this, "com.garlafen.garbevo_is_on_prim_setup_type", false)
        binding.profileLayoutTenant.visibility = if (primSetupType) View.GONE else View.VISIBLE
        binding.tenantViewDivider.visibility = if (primSetupType) View.GONE else View.VISIBLE
        binding.profileTvTenant.text = if (TextUtils.isEmpty(tenantResponse.name)) "-" else tenantResponse.name


        // Listeners are set only once data arrives, so the phone row does nothing while loading;
        // each reload replaces the listeners rather than adding more.
        binding.profileTvPhoneLabel.setOnClickListener { v ->
            onFieldClicked(v)
        }
        binding.profileTvPhone.setOnClickListener { v ->
            onFieldClicked(v)
        }
        binding.profilePhoneImgArrow.setOnClickListener { v ->
            onFieldClicked(v)
        }
        binding.profileLayoutPhone.setOnClickListener { v ->
            onFieldClicked(v)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val toolbar = binding.toolbar.toolbar
        setupToolbar(toolbar, resources.getString(R.string.profile), true)

        profilePresenterMvp = MorePresenter(this)
        profilePresenterMvp.attachView(this)
        loadProfile()
    }

    override fun onDestroy() {
        // The view is detached before the pending request is cancelled, and both happen before the
        // activity is torn down.
        profilePresenterMvp.detachView()
        profilePresenterMvp.cancelProfileRequest()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        CSFApp.eventBus?.register(this)
    }

    override fun onStop() {
        CSFApp.eventBus?.unregister(this)
        super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshPage(mqttEvents: MqttEvent) {
        val isUserGroupUpdated = mqttEvents.isUserGroupUpdated()
        Logger.forTag(TAG)
                .info("mqtt UserGroupUpdated event-->$isUserGroupUpdated")
        // Other MQTT events are only logged; the page is reloaded, with the progress bar shown
        // again, only for a user group update.
        if (isUserGroupUpdated) {
            loadProfile()
        }
    }

    fun showLoading(isComplete: Boolean) {
        // If complete then hide the loader else show
        binding.profileLayout.visibility = if (isComplete) View.VISIBLE else View.GONE
        binding.profilePb.visibility = if (isComplete) View.GONE else View.VISIBLE
    }

}
