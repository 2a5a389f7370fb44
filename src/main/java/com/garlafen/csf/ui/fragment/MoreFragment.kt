/*
 * Builds the menu for the signed-in user, with a logout button, and routes each tap to its screen.
 * onCreate attaches a MorePresenter and fills items from session preferences. onCreateView
 * registers on the app EventBus and inflates the binding, and onViewCreated wires the list to
 * MoreAdapter over that same items list. Menu screens start through menuLauncher, whose OK result
 * sends the user to LoginActivity, while logout goes through profileLauncher and the presenter. An
 * MQTT user-group update rebuilds items in place and pushes them to the adapter.
 */
package com.garlafen.csf.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import auth.MorePresenter
import auth.ProfileView
import app.base.BaseFragment
import com.google.gson.Gson
import com.garlafen.garbevo.R
import com.garlafen.csf.CSFApp
import com.garlafen.csf.ui.activity.AboutActivity
import com.garlafen.csf.ui.activity.HelpActivity
import com.garlafen.csf.ui.activity.LoginActivity
import com.garlafen.csf.ui.adddevice.CredentialsActivity
import com.garlafen.csf.ui.initialsetup.LocalSetupActivity
import com.garlafen.csf.ui.initialsetup.SetupTypeActivity
import com.garlafen.csf.ui.profile.ProfileActivity
import app.ui.binding.FragmentMoreBinding
import app.menu.MoreAdapter
import app.model.UserResource
import mqtt.MqttEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.session.SessionPrefs
import app.tenant.TenantResponse
import app.ui.util.AlertDialogs
import app.ui.util.Logger
import app.ui.util.RecyclerItemClickListener

class MoreFragment : BaseFragment(), ProfileView {

    private var adapter: MoreAdapter? = null
    /**
     * Shared by loadMenuItems, the adapter and the click handler, which indexes it by tapped
     * position, so it is only rebuilt by clearing and reloading it as a whole.
     */
    private val items = ArrayList<MenuItem2>()
    private lateinit var profilePresenterMvp: MorePresenter
    private lateinit var binding: FragmentMoreBinding

    /**
     * iconRes doubles as the item's identity: the click handler dispatches on it, and 0 means the
     * profile entry.
     */
    class MenuItem2 {

        var iconRes: Int = 0
        var title: String? = null
    }

    companion object {

        private val TAG = MoreFragment::class.java.simpleName

        fun newInstance(): MoreFragment {
            val args = Bundle()
            val fragment = MoreFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Registered as a property initializer, so it runs during construction, before the fragment is
     * created, as the Activity Result API requires; it is handed to the presenter on logout.
     */
    private val profileLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleProfileResult(
                result
            )
        }

    /**
     * Every menu tap is launched through this one, so a RESULT_OK from any of those screens ends
     * in handleLoginResult.
     */
    var menuLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleLoginResult(
                result
            )
        }

    /**
     * Appends to items without clearing, so a caller that rebuilds must clear first, as
     * refreshPage does. The order is profile, optional setup item, help, about, then credentials.
     * Example: CLOUD_FQDN with user_role tenant_admin and group Full Access yields five items,
     * LOCAL yields four, and no stored setup type yields only the profile item.
     */
    private fun loadMenuItems() {
        //Create profile item
        val profileItem = MenuItem2()
        profileItem.iconRes = 0
        var title: String = getString(R.string.title_profile)
        // If fromJson yields null, the generic profile title is kept; otherwise the first and last
        // name are shown.
        val userResource = Gson().fromJson(
            SessionPrefs.getString(
                requireContext(),
                "user_data"
            ), UserResource::class.java)
        if (userResource != null) {
            title = String.format("%s %s", userResource.firstName, userResource.lastName)
        }
        profileItem.title = title
        items.add(profileItem)
        val savedValue = SessionPrefs.getString(
            requireContext(),
            "com.garlafen.garbevo_initial_setup_type"
        )
        if (savedValue != null) {
            // valueOf throws IllegalArgumentException if the stored string is not the name of an
            // AppSetupType constant.
            val currentSetupType =
                SetupTypeActivity.Companion.AppSetupType.valueOf(savedValue)
            // -1 marks setup types that get no setup entry; CLOUD_FQDN and LOCAL both reuse the
            // on_premise icon, so either one opens LocalSetupActivity when tapped.
            var customTitle = -1
            when (currentSetupType) {
                SetupTypeActivity.Companion.AppSetupType.CLOUD_FQDN -> customTitle =
                    R.string.configure_cloud_fqdn
                SetupTypeActivity.Companion.AppSetupType.LOCAL -> customTitle = R.string.on_premise
                else -> {
                }
            }
            if (customTitle != -1) {
                //Add Setup item specific to app type
                val setupItem = MenuItem2()
                setupItem.iconRes = R.mipmap.on_premise
                title = getString(customTitle)
                setupItem.title = title
                items.add(setupItem)
            }
            //Add help item
            val helpItem = MenuItem2()
            helpItem.iconRes = R.mipmap.help
            title = getString(R.string.title_help)
            helpItem.title = title
            items.add(helpItem)
            //Add about item
            val aboutItem = MenuItem2()
            aboutItem.iconRes = R.mipmap.about
            title = getString(R.string.title_about)
            aboutItem.title = title
            items.add(aboutItem)

            val token = SessionPrefs.getString(
                requireActivity(),
                "user_role"
            )
            val group = SessionPrefs.getString(
                requireActivity(),
                "user_group_name"
            )
            // Credentials appear only for non-LOCAL setups where the stored role and group match
            // exactly; a missing role or group leaves the item out.
            if (currentSetupType != SetupTypeActivity.Companion.AppSetupType.LOCAL &&
                token == "tenant_admin" && group == "Full Access"
            ) {
                val credentialsItem = MenuItem2()
                credentialsItem.iconRes = R.mipmap.ic_credentials
                title = getString(R.string.credentials_title)
                credentialsItem.title = title
                items.add(credentialsItem)
            }
        }
    }

    /**
     * Returns the user to LoginActivity and finishes the host. CLEAR_TOP with SINGLE_TOP reuses an
     * existing LoginActivity in the task and drops the activities above it instead of stacking a
     * new one.
     */
    private fun handleLoginResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val intentHome = Intent(context, LoginActivity::class.java)
            intentHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intentHome.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intentHome)
            requireActivity().finish()
        }
    }


    /**
     * Relies on binding from onCreateView and on items already filled in onCreate, so the adapter
     * starts with the full menu.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context
        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.addItemDecoration(DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL))
        binding.list.itemAnimator = DefaultItemAnimator()

        adapter = MoreAdapter(items)
        binding.list.addOnItemTouchListener(
            RecyclerItemClickListener(
                activity,
                binding.list,
                object : RecyclerItemClickListener.OnItemClickListener {

                    override fun onItemClick(view: View?, whichItem: Int) {
                        val intent = Intent()
                        // Each icon set in loadMenuItems has a branch here, and the setup item
                        // also passes local_setup_update as true.
                        when (items[whichItem].iconRes) {
                            R.mipmap.about -> {
                                intent.setClassName(requireContext(), AboutActivity::class.java.name)
                            }
                            R.mipmap.help -> {
                                intent.setClassName(requireContext(), HelpActivity::class.java.name)
                            }
                            0 -> {
                                intent.setClassName(requireContext(), ProfileActivity::class.java.name)
                            }
                            R.mipmap.on_premise -> {
                                intent.setClassName(requireContext(), LocalSetupActivity::class.java.name)
                                intent.putExtra("local_setup_update", true)
                            }
                            R.mipmap.ic_credentials -> {
                                intent.setClassName(requireContext(), CredentialsActivity::class.java.name)
                            }
                        }

                        menuLauncher.launch(
                            intent
                        )
                    }

                    override fun onItemLongClick(view: View?, whichItem: Int) {
                    }
                })
        )
        binding.list.setAdapter(adapter)
        // Logout is not done here: the presenter receives profileLauncher, and handleProfileResult
        // calls logout once the launched activity returns.
        binding.btnLogout.setOnClickListener { v ->
            handleProfileClick(
                v
            )
        }
    }

    /**
     * The presenter is created before anything calls it. Items load here once per fragment
     * instance, so a recreated view reuses the same list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        profilePresenterMvp = MorePresenter(this)
        profilePresenterMvp.attachView(this)
        loadMenuItems()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This registration is undone in onDestroyView. EventBus throws if the same subscriber is registered
        // twice, so each registration must be paired with that unregister.
        val startBase: EventBus? = CSFApp.eventBus
        startBase?.register(this)
        binding = FragmentMoreBinding.inflate(inflater)
        return binding.root
    }

    /**
     * Runs on the main thread, so it can safely change items and the adapter. The options menu is
     * invalidated on every event, but the list is rebuilt only on a user-group update, since the
     * group decides the credentials item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshPage(mqttEvents: MqttEvent) {
        val isUserGroupUpdated = mqttEvents.isUserGroupUpdated()
        requireActivity().invalidateOptionsMenu()
        Logger.forTag(TAG).info("mqtt UserGroupUpdated event-->$isUserGroupUpdated")
        if (isUserGroupUpdated) {
            // Clearing first keeps loadMenuItems from appending a second copy of every item.
            items.clear()
            loadMenuItems()
            adapter?.setItems(items)
        }

    }

    /**
     * Pairs with the register call in onCreateView, so events stop reaching refreshPage while no
     * view exists.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val startBase: EventBus? = CSFApp.eventBus
        startBase?.unregister(this)
    }

    /**
     * Required by ProfileView; this screen shows no profile or tenant data from the presenter.
     */
    override fun showProfileAndTenant(userResource: UserResource, tenantResponse: TenantResponse) {}

    /**
     * Both OK and CANCELED trigger logout, so backing out of the launched screen still logs the
     * user out; other result codes do nothing.
     */
    private fun handleProfileResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK || result.resultCode == Activity.RESULT_CANCELED) {
            profilePresenterMvp.logout()
        }
    }

    override fun showMessage(message: String) {
        AlertDialogs.showOkDialog(requireActivity(), message)
    }

    private fun handleProfileClick(view: View) {
        profilePresenterMvp.confirmLogout(profileLauncher);
    }
}
