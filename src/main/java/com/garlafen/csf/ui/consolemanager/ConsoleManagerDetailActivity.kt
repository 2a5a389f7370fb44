/*
 * Shows one console-manager device's status card (connection icon, name, IP, power supplies,
 * Ethernet ports, temperature, firmware) and hosts a DeviceMenuFragment below it. onCreate reads
 * the SearchResult and tags from the intent, binds the card once, then registers on the app event
 * bus. Sticky MQTT attribute events for the same device then rebind the card on the main thread,
 * until onDestroy unregisters. bindSearchResult writes "-" wherever a value is missing.
 */
package com.garlafen.csf.ui.consolemanager

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import app.base.BaseActivity
import com.garlafen.garbevo.R
import com.garlafen.csf.CSFApp
import app.ui.binding.ConsoleManagerDetailBinding
import app.devicegroup.Tag
import app.consolemanager.DeviceMenuFragment
import app.model.SearchResult
import mqtt.MqttEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.util.FragmentTransactions
import java.text.MessageFormat
import kotlin.math.roundToInt

class ConsoleManagerDetailActivity : BaseActivity() {

    lateinit var binding: ConsoleManagerDetailBinding
    /**
     * Set only in onCreate from the intent; its deviceId is the filter applied to incoming MQTT
     * events.
     */
    private var searchResult: SearchResult? = null
    /**
     * Used only to pass on to DeviceMenuFragment.
     */
    private var tags: ArrayList<Tag>? = null

    /**
     * Because the subscription is sticky, the last MqttEvent posted before registration is also
     * delivered as soon as register runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onAttributesUpdateEvent(event: MqttEvent) {
        val sr: SearchResult? = event.searchResult
        sr?.let {
            // Only refresh when the update belongs to the device shown here
            if (searchResult?.deviceId != null && it.deviceId == searchResult?.deviceId) {
                bindSearchResult(it)
            }
        }
    }

    private fun bindSearchResult(sr: SearchResult) {
        // "Down" picks the disconnected icon and "Overdue" the warning icon; any other state, null
        // included, shows the connected icon.
        binding.imgCmdCardCmState.setImageResource(
            if (sr.commState == "Down") R.mipmap.disconnected else if (sr.commState == "Overdue") R.mipmap.warning else R.mipmap.connected)

        binding.tvCmdCardCmName.text = orDash(sr.deviceName)

        // This is a plain let, not ?.let, so the block runs even when attributes is null, and
        // every read inside goes through ?. and falls back to "-".
        sr.attributes.let { attributes ->
            binding.tvCmdIp.text = if(!TextUtils.isEmpty(attributes?.ipAddress)) attributes?.ipAddress else "-"

            attributes?.let{

                binding.tvCmdCardCmPowerSuppA.text = "A"
                val powerSupplyA = orDash(it.powerSupplyA)
                // A powerSupplyA of "OK" shows as "(OK)", while null or empty shows a bare "-".
                binding.tvCmdCardCmPowerSuppAStatus.text =
                    if (powerSupplyA != "-") MessageFormat.format("({0})", powerSupplyA) else "-"

                binding.tvCmdCardCmPowerSuppB.text = "B"
                val powerSupplyB = orDash(it.powerSupplyB)
                binding.tvCmdCardCmPowerSuppBStatus.text =
                    if (powerSupplyB != "-") MessageFormat.format("({0})", powerSupplyB) else "-"

            } ?: run {
                binding.tvCmdCardCmPowerSuppAStatus.text = "-"
                binding.tvCmdCardCmPowerSuppBStatus.text = "-"
            }


            val sb = StringBuilder()
            val sbc = StringBuilder()


            // Both port labels are worked out only when primaryInterface is non-empty; otherwise
            // sb and sbc stay empty and both ports show "-".
            if (!TextUtils.isEmpty(attributes?.primaryInterface)) {
                // The comparison ignores case. For example, a primaryInterface of "ETH1" marks
                // port 1 active, and port 2 then reads inactive if eth2Ipv4Address is set, or "-"
                // if it is not.
                val resultD = if(attributes?.primaryInterface.equals("eth1", true) == true)
                    getString(R.string.active)
                else if(TextUtils.isEmpty(attributes?.eth1Ipv4Address))
                    "-"
                else
                    getString(R.string.inactive)

                if (resultD != "-") {
                    sb.append("(").append(resultD).append(")")
                }

                val resultE = if(attributes?.primaryInterface.equals("eth2", true) == true)
                    getString(R.string.active)
                else if(TextUtils.isEmpty(attributes?.eth2Ipv4Address))
                    "-"
                else
                    getString(R.string.inactive)

                if (resultE != "-") {
                    sbc.append("(").append(resultE).append(")")
                }

            }

            binding.tvCmdCardCmEth1.text = "1"
            binding.tvCmdCardCmEth1Value.text = if(TextUtils.isEmpty(sb.toString()))"-" else sb.toString()

            binding.tvCmdCardCmEth2.text = "2"
            binding.tvCmdCardCmEth2Value.text = if(TextUtils.isEmpty(sbc.toString()))"-" else sbc.toString()


            // Temperature display
            attributes?.let{ attrs ->
                val sbTmp = StringBuilder()

                // A temperature of 25 shows "25°C", a line break, then "(77°F)" from 25 × 1.8 +
                // 32. For 36.6 the Fahrenheit value is 97.88, which roundToInt turns into 98.
                attrs.internalTemp?.let { temp ->
                    sbTmp.append(attrs.internalTemp)
                        .append("\u00B0")
                        .append("C")
                        .append("\n")
                        .append("(")

                    val degreeFahrenheit = (temp * 1.8 + 32).roundToInt()
                    sbTmp.append(degreeFahrenheit)
                        .append("\u00B0")
                        .append("F")
                        .append(")")

                    binding.tvCmdCardCmTempValues.text = sbTmp.toString()
                } ?: run {
                    binding.tvCmdCardCmTempValues.text = "-"
                }
            } ?: run {
                binding.tvCmdCardCmTempValues.text = "-"
            }


            // Firmware Version 1

            val sbFirminWare = StringBuilder()

            // An empty firmwareVersion shows the localized firmware-version label plus " 1" marked
            // inactive; otherwise the version string itself is shown, marked active.
            var firmWareVersion1:String = if(TextUtils.isEmpty(attributes?.firmwareVersion))getString(R.string.firmware_version) + " 1" else attributes?.firmwareVersion.toString()

            sbFirminWare.append(firmWareVersion1)
                .append(" (")
                .append(if (!TextUtils.isEmpty(attributes?.firmwareVersion)) getString(R.string.active) else getString(R.string.inactive))
                .append(")")

                binding.tvCmdCardCmFirmwareVal1.text  =  sbFirminWare.toString()


            // Firmware Version 2

            if (!TextUtils.isEmpty(attributes?.firmwareVersionA)) {
                var firmWareVersion2: String? = null
                firmWareVersion2 = if(TextUtils.isEmpty(attributes?.firmwareVersionA))
                    getString(R.string.firmware_version) + " 2"
                else
                    attributes?.firmwareVersionA

                val sbFirminWareC = StringBuilder()

                sbFirminWareC.append(firmWareVersion2)
                    .append(" (")
                    .append(getString(R.string.inactive))
                    .append(")")

                binding.tvCmdCardCmFirmwareVal2.text = sbFirminWareC.toString()
            } else {
                binding.tvCmdCardCmFirmwareVal2.text =  "-"
            }

        }

        // The listener is set again on every bind; a tap routes through handleBackClick to the
        // back dispatcher.
        val context = this
        binding.homeIcon.setOnClickListener { view ->
            handleBackClick(context, view)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ConsoleManagerDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // From API 33 the type-checked getParcelableExtra overloads are used; older releases use
        // the untyped calls.
        if (Build.VERSION.SDK_INT >= 33) {
            searchResult = intent.getParcelableExtra("intent_key_search_result", SearchResult::class.java)
            tags = intent.getParcelableArrayListExtra("intent_key_tags", Tag::class.java)
        } else {
            searchResult = intent.getParcelableExtra("intent_key_search_result")
            tags = intent.getParcelableArrayListExtra("intent_key_tags")
        }

        searchResult?.also { bindSearchResult(it) }

        // Register only after searchResult is read and bound. The sticky event arrives during
        // register: the device filter would drop it while searchResult is still null, and a later
        // bind of the intent's data would cover it.
        val eventBus = CSFApp.eventBus
        eventBus?.register(this)

        val mainFragFrame: DeviceMenuFragment? =
            supportFragmentManager.findFragmentById(R.id.activity_main_frame_layout) as DeviceMenuFragment?

        if (mainFragFrame == null) {
            val auiFrag: Fragment = DeviceMenuFragment.newInstance(searchResult, tags)
            FragmentTransactions.addFragment(supportFragmentManager, auiFrag, R.id.activity_main_frame_layout)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // This undoes the register in onCreate, so the bus no longer delivers events to this
        // destroyed activity.
        val eventBus = CSFApp.eventBus
        eventBus?.unregister(this)
    }


    /**
     * Returns "-" for null or empty input and the value unchanged otherwise, which is why callers
     * compare against "-".
     */
    private fun orDash(value : String?) : String? {
        if(TextUtils.isEmpty(value))
            return "-"
        return value
    }

    /**
     * The view is ignored; only the activity is used to go back.
     */
    private fun handleBackClick(context: ConsoleManagerDetailActivity, view: View?) {
        context.goBack()
    }

    private fun goBack() {
        onBackPressedDispatcher.onBackPressed()
    }
}
