/*
 * Drives a device configuration screen. It checks location settings and permission through Google
 * Play services, and for BLE gateways it makes sure Bluetooth is permitted and enabled. It then
 * feeds discovered ConfigDevice lists into the fragment tagged "list_fragment" and provisions the
 * selected ones one at a time through a BleConfigInteractor. The scan chain runs onStart,
 * checkLocationSettings, onResult or onActivityResult, checkLocationPermission, startScan, and
 * then either startScanning or the Bluetooth permission and enable launchers. Provisioning loops
 * from onConfigure into startProvisioning, then through the succeeded or failed callbacks and
 * disconnectAndStopService back into startProvisioning, until no gateway is left and a summary
 * dialog appears. The scanning and provisioning flags are shared by the lifecycle methods, the
 * Bluetooth receiver and the back handler.
 */
package com.garlafen.csf.ui.configure

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.garlafen.garbevo.R
import app.base.BaseActivity
import ble.config.BleConfigInteractor
import ble.config.BleUuids
import ble.config.ConfigController
import app.ui.binding.DeviceScanActivityBinding
import app.provisioning.model.ConfigDevice
import app.provisioning.model.Content
import app.provisioning.model.LtrxGateway
import app.provisioning.model.ProvisionFile
import app.ui.util.AlertDialogs
import app.ui.util.Logger
import app.ui.util.MessageHelper
import java.io.File
import java.util.UUID

/**
 * Acts as the callback target for the list fragment, the Google API client, the location settings
 * result and ConfigController, so scan, settings and provisioning events all arrive at this one
 * object.
 */
class DeviceScanActivity : BaseActivity(), DeviceListFragment.Callback, ConnectionCallbacks, OnConnectionFailedListener, LocationListener, ResultCallback<LocationSettingsResult>, ConfigController {
    /**
     * Starts true so the first onStart runs the location settings check. startScanning and
     * onDevicesDiscovered set it true again, and onDevicesUpdated sets it false once the final
     * list arrives.
     */
    private var scanning = true
    private var multipleSelected = false
    /**
     * Set by onConfigure when more than one gateway is selected and cleared when startProvisioning
     * finds nothing left to provision.
     */
    private var provisionPending = false
    /**
     * Guards registerReceiver in startScan, which can run several times (retry, Bluetooth turned
     * back on, permission results), so the receiver is registered at most once; onDestroy reads it
     * to decide whether to unregister.
     */
    private var bluetoothReceiverRegistered = false

    /**
     * Replaced wholesale by the scan callbacks, and only when a non-empty list arrives; the
     * selection flags and status codes read by onConfigure and startProvisioning live on these
     * ConfigDevice objects.
     */
    private var gatewayList: List<ConfigDevice> = emptyList()
    /**
     * Both are read from the launching intent on every startScan call; provisionVia on scanOption
     * decides whether the Bluetooth checks run, and selectedTemplate supplies the file name used
     * for provisioning.
     */
    private var scanOption: LtrxGateway? = null
    private var selectedTemplate: Content? = null
    /**
     * Rebuilt from gatewayList at the start of each startProvisioning call; index 0 is the gateway
     * being provisioned.
     */
    private val selectedGateways = ArrayList<ConfigDevice>()
    /**
     * Gateways whose every file has been tried, added at most once each by the success or failure
     * callback; the summary in startProvisioning counts their status 1 and -1 entries.
     */
    private val provisionedGateways = ArrayList<ConfigDevice>()

    /**
     * Exposed through isProvisioning. It becomes true when a gateway with files and a template is
     * started, and false when startProvisioning finds no gateway left; the Bluetooth receiver and
     * the back handler read it.
     */
    private var provisioning = false
    private var currentGateway: ConfigDevice? = null
    /**
     * Created lazily on the first startProvisioning call and reused for every later gateway;
     * onDestroy unregisters its GATT receiver.
     */
    private var provisioner: BleConfigInteractor? = null

    /**
     * Both are assigned in onCreate before onStart reads locationSettingsRequest; reading either
     * earlier throws an uninitialized-property exception.
     */
    private lateinit var locationRequest: LocationRequest
    private lateinit var locationSettingsRequest: LocationSettingsRequest
    lateinit var binding: DeviceScanActivityBinding

    /**
     * Nullable so that unregisterBluetoothReceiver can drop it after unregistering.
     */
    private var bluetoothStateReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                // -1 marks a missing extra and matches none of the branches, so such a broadcast
                // is ignored.
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
                when (state) {
                    BluetoothAdapter.STATE_OFF -> {
                        Logger.forTag("CONFIGURE.DeviceScanActivity").debug("ACTION_STATE_CHANGED --> STATE_OFF")
                        val bluetoothErrorMessage = getString(R.string.error_bluetooth_not_available)

                        // While scanning, the list shows the disabled state; during provisioning
                        // the error goes to the interactor instead; if neither flag is set,
                        // nothing happens.
                        if (scanning && !isProvisioning()) {
                            updateListStatus("ble_disabled")
                        } else if (isProvisioning()) {
                            provisioner?.showError(bluetoothErrorMessage)
                        }
                    }

                    BluetoothAdapter.STATE_TURNING_OFF -> Logger.forTag("CONFIGURE.DeviceScanActivity").debug("ACTION_STATE_CHANGED --> STATE_TURNING_OFF")

                    BluetoothAdapter.STATE_ON -> {
                        // Re-runs the whole startScan path, which reads the intent again and, with
                        // Bluetooth now on, can reach startScanning.
                        startScan()
                        Logger.forTag("CONFIGURE.DeviceScanActivity").debug("ACTION_STATE_CHANGED --> STATE_ON")
                    }

                    BluetoothAdapter.STATE_TURNING_ON -> Logger.forTag("CONFIGURE.DeviceScanActivity").debug("ACTION_STATE_CHANGED --> STATE_TURNING_ON")
                }
            }
        }
    }

    // Register for activity result for Bluetooth permission
    private val permissionLauncher = registerForActivityResult(
        RequestMultiplePermissions()
    ) { permissions ->
        for (entry in permissions.entries) {
            Logger.forTag("CONFIGURE.DeviceScanActivity").debug("test006", "${entry.key} = ${entry.value}")
        }

        // Every requested permission must be granted before the user is asked to switch Bluetooth
        // on. A denial that can still show a rationale ends the screen.
        if (permissions.entries.all { it.value }) {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            enableBluetoothLauncher.launch(enableBtIntent)
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_SCAN)) {
            MessageHelper.showSnackbar(applicationContext, getString(R.string.scan_permission_denied_msg))
            finish()
        } else {
            // Reached when no rationale should be shown, which the message treats as a permanent
            // denial; the app details page lets the user grant the permission by hand.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", packageName, null)
            startActivityForResult(intent, 100)
            MessageHelper.showSnackbar(applicationContext, getString(R.string.scan_permission_denied_permanently_msg))
        }
    }

    // Register for activity result for enabling Bluetooth
    private var enableBluetoothLauncher = registerForActivityResult(
        StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            Logger.forTag("CONFIGURE.DeviceScanActivity").error("Activity result", "OK")
            // The user switched Bluetooth on, so the list moves to the scanning state.
            startScanning()
        } else {
            updateListStatus("ble_disabled")
        }
    }

    /**
     * Used by onRetry to forget the previous selection and leave provisioning mode before a new
     * scan.
     */
    private fun clearSelection() {
        selectedGateways.clear()
        currentGateway = null
        provisioning = false
    }

    /**
     * Setting the field to null turns a second call into a no-op instead of a second
     * unregisterReceiver on the same receiver.
     */
    private fun unregisterBluetoothReceiver() {
        val receiver = bluetoothStateReceiver
        if (receiver != null) {
            unregisterReceiver(receiver)
            bluetoothStateReceiver = null
        }
    }

    /**
     * Builds a GoogleApiClient. Uses `#addApi` to request the LocationServices API.
     */
    @Synchronized
    private fun buildGoogleApiClient() {
        Logger.forTag("CONFIGURE.DeviceScanActivity").debug("Building GoogleApiClient")
        // Registers this activity for connection callbacks and failures; the client is connected
        // in onStart and disconnected in onStop.
        googleApiClient = GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build()
    }

    private lateinit var googleApiClient: GoogleApiClient

    /**
     * Sets up the location request.
     */
    private fun createLocationRequest() {
        locationRequest = LocationRequest()
        // Intervals are in milliseconds: 10000 asks for updates about every 10 s, and
        // fastestInterval caps delivery at one update per 5 s.
        locationRequest.interval = 10000
        locationRequest.fastestInterval = 5000
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    /**
     * Uses a [com.google.android.gms.location.LocationSettingsRequest.Builder] to build
     * a [com.google.android.gms.location.LocationSettingsRequest] that is used for checking
     * if a device has the needed location settings.
     */
    private fun buildLocationSettingsRequest() {
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(locationRequest)
        // setAlwaysShow marks location as required for the resolution dialog, and setNeedBle makes
        // Bluetooth LE part of the settings check.
        builder.setAlwaysShow(true)
        builder.setNeedBle(true)
        locationSettingsRequest = builder.build()
    }

    /**
     * On Android 12 (S) and later, the runtime BLUETOOTH_SCAN and BLUETOOTH_CONNECT grants are
     * part of readiness; below that, only an existing, enabled adapter counts. A device with no
     * adapter returns false in both cases.
     */
    private fun isBluetoothReady(): Boolean {
        val bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val bluetoothAdapter = bluetoothManager.adapter
        val permissionsGranted: Boolean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionsGranted = checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
            return bluetoothAdapter != null && bluetoothAdapter.isEnabled && permissionsGranted
        } else {
            return bluetoothAdapter != null && bluetoothAdapter.isEnabled
        }
    }

    /**
     * Check if the user has granted permissions for the app to enable location.
     * If permission is granted, begin performing location-related task.
     * If permission has not been granted, request permission.
     */
    private fun checkLocationPermission() {
        // Uses the activity's requestPermissions with code 3, so the answer arrives in
        // onRequestPermissionsResult, which calls startScan on a grant.
        if (ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            requestPermissions(permissions, PERMISSION_REQUEST_FINE_LOCATION)
        } else {
            // There is permission. Begin performing location-related task.
            startScan()
        }
    }

    /**
     * Check if the device's location settings are adequate for the app's needs
     * using [com.google.android.gms.location.SettingsApi.checkLocationSettings].
     * The results are delivered via the callback method
     * `#onResult(LocationSettingsResult result)`.
     */
    private fun checkLocationSettings() {
        // Needs locationSettingsRequest from onCreate; the answer arrives asynchronously in
        // onResult because this activity is the result callback.
        val result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequest)
        result.setResultCallback(this)
    }

    private fun disconnectAndStopService() {
        // With a GATT services manager present, it only unbinds the service connection and clears
        // the manager, without starting the next gateway here. With a provisioner but no manager,
        // it moves straight on to the next gateway. Before any provisioner exists, it does
        // nothing.
        if (provisioner != null && provisioner?.getGattServicesManager() != null) {
            provisioner?.serviceConnection?.let {
                unbindService(it)
            }
            provisioner?.setGattServicesManager(null)
        } else if (provisioner != null) {
            Logger.forTag("CONFIGURE.DeviceScanActivity").info("Calling startProvisioning from disconnectAndStopService() all files tried start next gateway")
            startProvisioning()
        }
    }

    private fun startScan() {
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= 33) {
            // API 33 added the typed getParcelableExtra; older releases use the untyped form plus
            // a nullable cast, which yields null when the extra is absent.
            scanOption = getIntent().getParcelableExtra(
                BleUuids.selectedGatewayFamilyKey,
                LtrxGateway::class.java
            )
            selectedTemplate = intent.getParcelableExtra(
                "selected_template",
                Content::class.java
            )
        } else {
            scanOption = getIntent().getParcelableExtra<Parcelable>(BleUuids.selectedGatewayFamilyKey) as LtrxGateway?
            selectedTemplate = intent.getParcelableExtra<Parcelable>("selected_template") as Content?
        }
        // Only gateways provisioned over BLE need the Bluetooth checks
        if (scanOption?.provisionVia == 1) {
            // If Bluetooth is not ready, API 31+ first asks for the two runtime permissions (their
            // launcher then asks to enable Bluetooth), and older releases ask to enable Bluetooth
            // directly. Either way, the list only reaches the scanning state from a launcher
            // callback.
            if (!isBluetoothReady()) {
                if (sdkInt >= 31) {
                    val permissions = arrayOf(
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT
                    )
                    permissionLauncher.launch(permissions)
                } else {
                    val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    enableBluetoothLauncher.launch(enableBtIntent)
                }
            } else {
                // Bluetooth is enabled, start scanning
                startScanning()
            }
            // Gateways whose provisionVia is not 1 skip both the Bluetooth checks and this
            // registration, so startScan never calls startScanning for them.
            if (!bluetoothReceiverRegistered) {
                registerReceiver(bluetoothStateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
                bluetoothReceiverRegistered = true
            }
        }
    }

    override fun onConnected(bundle: Bundle?) {
        Logger.forTag("CONFIGURE.DeviceScanActivity").debug("Connected to GoogleApiClient")
    }

    override fun onConnectionSuspended(cause: Int) {
        Logger.forTag("CONFIGURE.DeviceScanActivity").error("Connection suspended")
    }

    override fun onConnectionFailed(result: ConnectionResult) {
        // The activity is finished before the error code is logged; no retry is attempted.
        finish()
        Logger.forTag("CONFIGURE.DeviceScanActivity").error("Connection failed: ConnectionResult.getErrorCode() = " + result.errorCode)
    }

    /**
     * Result of checkLocationSettings. SUCCESS goes on to the permission check, and
     * RESOLUTION_REQUIRED shows the system dialog, whose answer returns in onActivityResult with
     * REQUEST_CHECK_SETTINGS. SETTINGS_CHANGE_UNAVAILABLE and any other code only log, leaving the
     * scan unstarted.
     */
    override fun onResult(locationSettingsResult: LocationSettingsResult) {
        val status: Status = locationSettingsResult.status
        when (status.statusCode) {
            LocationSettingsStatusCodes.SUCCESS -> {
                Logger.forTag("CONFIGURE.DeviceScanActivity").debug("All location settings are satisfied.")
                checkLocationPermission()
            }

            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                Logger.forTag("CONFIGURE.DeviceScanActivity").debug("Location settings are not satisfied. Show the user a dialog toupgrade location settings ")
                try {
                    // Show the dialog; the result is checked in onActivityResult().
                    status.startResolutionForResult(this, REQUEST_CHECK_SETTINGS)
                } catch (e: IntentSender.SendIntentException) {
                    // If the dialog cannot be launched, the failure is only logged and the chain
                    // stops here.
                    Logger.forTag("CONFIGURE.DeviceScanActivity").debug("PendingIntent unable to execute request.")
                }
            }

            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> Logger.forTag("CONFIGURE.DeviceScanActivity").debug("Location settings are inadequate, and cannot be fixed here. Dialog not created.")
        }
    }

    /**
     * Called when the user confirms configuration; prepares each selected gateway and then hands
     * off to startProvisioning.
     */
    override fun onConfigure() {
        setupToolbarWithIcon(binding.toolbarBinding.toolbar, getString(R.string.configure_devices), true, R.mipmap.close_white)
        multipleSelected = false
        var selectedCount = 0
        for (gateway in gatewayList) {
            if (!gateway.isSelected) continue
            // Status 0 and -1 are reset to 0, so a previously failed gateway is tried again; a
            // gateway already at 1 keeps it, and startProvisioning skips it.
            if (gateway.status == 0 || gateway.status == -1) {
                gateway.status = 0
            }
            // Every selected gateway gets exactly one file, named after the template's
            // origFilename and pointing into filesDir/sftp_temp; any earlier file list is
            // discarded, and each provisionStatus is reset to 0.
            val filesList = ArrayList<ProvisionFile>()
            var provisionFile = ProvisionFile()
            provisionFile.fileName = selectedTemplate?.origFilename
            provisionFile.setFilePath("$filesDir/sftp_temp/${selectedTemplate?.origFilename}")
            filesList.add(provisionFile)
            gateway.files.clear()
            gateway.files.addAll(filesList)
            for (file in gateway.files) {
                file.provisionStatus = 0
            }
            // With two or more selected gateways, provisionPending becomes true; a single gateway
            // leaves it unchanged.
            selectedCount++
            if (selectedCount > 1) {
                provisionPending = true
            }
        }
        startProvisioning()
    }

    /**
     * Shows the configure button when at least one gateway in gatewayList is selected and hides it
     * otherwise; nothing happens if the list fragment is absent.
     */
    override fun onDataChanged() {
        var selectedCount = 0
        for (gateway in gatewayList) {
            if (gateway.isSelected) selectedCount++
        }
        val fragment = supportFragmentManager.findFragmentByTag("list_fragment") as DeviceListFragment?
        if (fragment != null) if (selectedCount >= 1) fragment.setConfigureButtonVisible(true) else fragment.setConfigureButtonVisible(false)
    }

    /**
     * Marks the file just attempted as -1. The gateway only counts as done once usedFilesCount
     * equals the file count, for example 1 of 1; before that, nothing else happens here.
     */
    override fun onProvisioningFailed(scannedGateway: ConfigDevice) {
        scannedGateway.currentFile?.provisionStatus = -1
        if (scannedGateway.files.size == scannedGateway.usedFilesCount) {
            if (!provisionedGateways.contains(scannedGateway)) provisionedGateways.add(scannedGateway)
            val fragment = supportFragmentManager.findFragmentByTag("list_fragment") as DeviceListFragment?
            Logger.forTag("CONFIGURE.DeviceScanActivity").debug("onProvisioningFailed() " + System.currentTimeMillis())
            if (fragment != null) {
                // The -1 status that keeps this gateway out of the next startProvisioning pass is
                // set only when the list fragment exists.
                scannedGateway.status = -1
                fragment.updateList()
            }
            disconnectAndStopService()
        }
    }

    /**
     * Uses the same completion rule as onProvisioningFailed, but marks the file 1, and the gateway
     * status depends on mode: mode 0 gives 1, while any other mode gives -1 and is counted as
     * failed in the summary.
     */
    override fun onProvisioningSucceeded(scannedGateway: ConfigDevice) {
        scannedGateway.currentFile?.let {
            it.provisionStatus = 1
        }
        if (scannedGateway.files.size == scannedGateway.usedFilesCount) {
            if (!provisionedGateways.contains(scannedGateway)) provisionedGateways.add(scannedGateway)
            val fragment = supportFragmentManager.findFragmentByTag("list_fragment") as DeviceListFragment?
            if (fragment != null) {
                if (scannedGateway.mode == 0) scannedGateway.status = 1
                else scannedGateway.status = -1
                // complete is set to false when successCount equals the number of files, for
                // example 1 of 1.
                if (scannedGateway.successCount == scannedGateway.files.size) scannedGateway.complete = false
                fragment.updateList()
            }
            disconnectAndStopService()
        }
    }

    /**
     * Puts the current number of entries in gatewayList into the discovered_items format string.
     */
    override fun onStateChanged() {
        setupToolbarWithIcon(binding.toolbarBinding.toolbar, String.format(getString(R.string.discovered_items), gatewayList.size), true, R.mipmap.close_white)
    }

    /**
     * Handles one gateway per call. Each call either starts configuration of the next unfinished
     * selected gateway and returns, or, when none is left, shows the summary and leaves
     * provisioning mode; disconnectAndStopService calls it again after a gateway finishes.
     */
    fun startProvisioning() {
        selectedGateways.clear()
        if (provisioner == null) provisioner = BleConfigInteractor(this, this)

        // Gateways that are selected and not yet completed (1) or failed (-1)
        for (gateway in gatewayList) {
            if (gateway.isSelected && gateway.status != 1 && gateway.status != -1) {
                selectedGateways.add(gateway)
            }
        }

        val fragment = supportFragmentManager.findFragmentByTag("list_fragment") as DeviceListFragment?

        if (!selectedGateways.isEmpty()) {
            // The first unfinished gateway in gatewayList order is provisioned now with status 2,
            // and the rest are marked 3 while they wait; for example, three such gateways become
            // 2, 3, 3.
            currentGateway = selectedGateways[0]
            currentGateway?.status = 2
            if (selectedGateways.size >= 2) {
                for (i in 1..<selectedGateways.size) {
                    selectedGateways[i].status = 3
                }
            }
            currentGateway?.let {
                // Needs a non-empty file list and a template; otherwise the code after this block
                // runs instead.
                if (it.files != null && !it.files.isEmpty() && selectedTemplate != null) {
                    provisioning = true
                    // usedFilesCount indexes the next file to try. A value of 0 means this gateway
                    // has not started yet, so it gets a fresh random session id; a null count
                    // returns without starting anything.
                    val usedFilesCount = currentGateway?.usedFilesCount ?: return
                    if (usedFilesCount == 0) currentGateway?.sessionId = UUID.randomUUID().toString()
                    if (fragment != null) {
                        fragment.updateList()
                        // While a gateway runs, the toggle menu item is hidden and the configure
                        // button is updated with provisioning already true.
                        fragment.setToggleMenuItemVisible(false)
                        fragment.updateConfigureButton(isProvisioning())
                    }
                    val gateway = currentGateway ?: return
                    // files[usedFilesCount] throws if usedFilesCount is not below files.size; with
                    // the single file from onConfigure, usedFilesCount 0 selects it.
                    val provisionFile = gateway.files[usedFilesCount]
                    provisionFile.provisionStatus = 2
                    currentGateway?.activeFile = provisionFile
                    // The leading slash is still resolved as a child of filesDir, giving the same
                    // sftp_temp directory that onConfigure points file paths to.
                    val sftpTemp = File(filesDir, "/sftp_temp")
                    val files = sftpTemp.listFiles()
                    if (files != null && selectedTemplate != null) {
                        for (file in files) {
                            // Matching ignores case and then adopts the on-disk spelling, so a
                            // template named Config.TXT finds config.txt. With no match, or a
                            // directory that cannot be listed, the template name is kept as is.
                            if (file.name.equals(provisionFile.fileName, ignoreCase = true)) {
                                provisionFile.fileName = file.name
                                break
                            }
                        }
                    }
                    // A null file name gives a null local file, which is passed on unchanged.
                    // Configuration starts only when the gateway has a device, but provisioning
                    // stays true either way.
                    val localFile = if (provisionFile.fileName != null) File(sftpTemp, provisionFile.fileName!!) else null
                    if (gateway.device != null) {
                        provisioner?.startConfiguration(localFile, gateway, selectedTemplate)
                    }
                    return
                }
            }
            currentGateway?.let {
                // Covers a current gateway whose file list is empty while a template is set; this
                // path neither sets provisioning nor starts configuration.
                if (it.files.isEmpty() && selectedTemplate != null) {
                    currentGateway?.files = ArrayList()
                    if (provisionPending) {
                        val gateway = currentGateway
                        if (gateway != null && gateway.files.size == 1 && gateway.files[0].isGlobalFile) startProvisioning()
                    }
                }
            }
        } else {
            // No unfinished selected gateway remains, so the finished ones are tallied; for
            // example, two at 1 and one at -1 give the success text for 2, then the failed prefix,
            // then the failed text for 1.
            var failedCount = 0
            var successCount = 0
            for (gateway in provisionedGateways) {
                if (gateway.status == 1) successCount++
                else if (gateway.status == -1) failedCount++
            }
            var alertMsg = ""
            if (successCount > 0) alertMsg = String.format(getString(R.string.provision_success_message), successCount)
            if (failedCount > 0) {
                if (!TextUtils.isEmpty(alertMsg)) alertMsg += getString(R.string.provision_failed_prefix)
                alertMsg += String.format(getString(R.string.provision_failed_message), failedCount)
                // Any failure shows the combined message, and success alone shows just the success
                // part; with both counts at zero no dialog appears. Pressing OK finishes the
                // activity.
                AlertDialogs.showOkDialogWithListener(this, alertMsg,
                    { dialog, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            dialog.dismiss()
                            finish()
                        }
                    })
            } else if (successCount > 0) {
                AlertDialogs.showOkDialogWithListener(this, alertMsg,
                    { dialog, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            dialog.dismiss()
                            finish()
                        }
                    })
            }
            // Runs whether or not a dialog appeared, returning the fragment to its idle menu,
            // button and list state.
            provisioning = false
            provisionPending = false
            if (fragment != null) {
                fragment.setToggleMenuItemVisible(true)
                fragment.updateConfigureButton(isProvisioning())
                fragment.updateList()
            }
        }
    }

    /**
     * Only REQUEST_CHECK_SETTINGS is handled: OK resumes at the permission check, and cancel ends
     * the screen with a message. Other request codes and result codes pass through without action.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
            REQUEST_CHECK_SETTINGS -> when (resultCode) {
                Activity.RESULT_OK -> {
                    Logger.forTag("CONFIGURE.DeviceScanActivity").debug("User agreed to make required location settings changes.")
                    checkLocationPermission()
                }

                Activity.RESULT_CANCELED -> {
                    Logger.forTag("CONFIGURE.DeviceScanActivity").debug("User chose not to make required location settings changes.")
                    MessageHelper.showSnackbar(applicationContext, getString(R.string.location_req_canceled_msg))
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DeviceScanActivityBinding.inflate(layoutInflater)

        val view: View = binding.root
        setContentView(view)

        // The title shows the discovering text until onStateChanged or onConfigure replaces it.
        setupToolbarWithIcon(binding.toolbarBinding.toolbar, resources.getString(R.string.txt_discovering), true, R.mipmap.close_white)

        // Kick off the process of building the GoogleApiClient, LocationRequest, and
        // LocationSettingsRequest objects.
        buildGoogleApiClient()
        // Order matters: the settings request is built from locationRequest, and both must exist
        // before onStart calls checkLocationSettings.
        createLocationRequest()
        buildLocationSettingsRequest()

        this.onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val activity = this@DeviceScanActivity
                // While provisioning, back asks whether to cancel; otherwise it asks whether to
                // exit. In both dialogs the positive button finishes the activity and the negative
                // one only dismisses.
                if (isProvisioning()) {
                    val message = activity.getString(R.string.provision_cancel_alert_message)
                    val title = activity.getString(R.string.provision_cancel_alert_title)
                    AlertDialogs.showCancelDialog(activity, message, title) { dialog: DialogInterface, which: Int ->
                        if (which == DialogInterface.BUTTON_NEGATIVE) dialog.dismiss() else if (which == DialogInterface.BUTTON_POSITIVE)
                            activity.finish()
                    }
                } else {
                    val message = activity.getString(R.string.configure_devices)
                    AlertDialogs.showTwoButtonDialog(activity, message, null, R.string.exit, R.string.cancel
                    ) { dialog: DialogInterface, which: Int ->
                        if (which == DialogInterface.BUTTON_NEGATIVE) dialog.dismiss() else if (which == DialogInterface.BUTTON_POSITIVE) activity.finish()
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        // The GATT receiver belongs to the interactor, so it is only unregistered if
        // startProvisioning ever created one.
        if (provisioner != null) {
            provisioner?.unregisterGattReceiver()
        }
        // Registered by startScan, whether or not provisioning ever started.
        if (bluetoothReceiverRegistered) unregisterBluetoothReceiver()
        super.onDestroy()
    }

    /**
     * Carries intermediate scan results; an empty list is ignored, so gatewayList and the
     * displayed list keep their last contents.
     */
    override fun onDevicesDiscovered(scannedGatewayList: List<ConfigDevice>) {
        Logger.forTag("Scanning").info("-->onUpdateDiscovered")
        if (!scannedGatewayList.isEmpty()) {
            gatewayList = scannedGatewayList
            val fragment: Fragment? = supportFragmentManager.findFragmentByTag("list_fragment")
            if (fragment != null && fragment is DeviceListFragment) {
                fragment.updateList(scannedGatewayList, "updating_list")
            }
            scanning = true
        }
    }

    /**
     * Carries the final scan results: a non-empty list replaces gatewayList, and an empty one
     * shows the no-devices state without clearing it. Scanning ends in both cases, so a later
     * onStart skips the location check.
     */
    override fun onDevicesUpdated(scannedGatewayList: List<ConfigDevice>) {
        Logger.forTag("Scanning").info("-->onFinishDiscovering")
        if (!scannedGatewayList.isEmpty()) {
            this.gatewayList = scannedGatewayList
            val fragment: Fragment? = supportFragmentManager.findFragmentByTag("list_fragment")
            if (fragment != null && fragment is DeviceListFragment) {
                fragment.updateList(scannedGatewayList, "scanned_list")
            }
        } else {
            updateListStatus("no_devices_list")
        }
        scanning = false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PERMISSION_REQUEST_FINE_LOCATION ->             // If request is cancelled, the result arrays are empty.
                if ((grantResults.isNotEmpty()) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Access is permitted. Continue the action or workflow in the app
                    startScan()
                } else {

                    // Access is not permitted or the user denied the request.
                    // Shows rationale to the user and finish the activity (back to previous screen)
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        MessageHelper.showSnackbar(applicationContext, getString(R.string.location_permission_denied_msg))
                        finish()
                    } else {
                        // Redirect to the app details settings, `Settings -> Permissions`
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.fromParts("package", packageName, null)
                        startActivityForResult(intent, 100)
                        MessageHelper.showSnackbar(applicationContext, getString(R.string.location_permission_denied_permanently_msg))
                    }
                }
        }
    }

    override fun onStart() {
        super.onStart()
        // After onDevicesUpdated has set scanning to false, returning to the screen neither
        // reconnects the client nor checks the settings again.
        if (scanning) {
            // Connect to the Google Api service in preparation for sending requests.
            googleApiClient.connect()
            // Check if the device's location settings are adequate for the app's needs using the
            // checkLocationSettings method, with the results provided through a PendingResult.
            checkLocationSettings()
        }
    }

    /**
     * Disconnects on every stop, while onStart reconnects only when scanning is true.
     */
    override fun onStop() {
        super.onStop()
        // Disconnecting the client invalidates it.
        googleApiClient.disconnect()
    }

    /**
     * Does nothing if the list fragment is not attached; otherwise it resets the selection and
     * restarts from startScan, skipping the location settings check.
     */
    override fun onRetry() {
        if (supportFragmentManager.findFragmentByTag("list_fragment") as DeviceListFragment? != null) {
            clearSelection()
            setupToolbarWithIcon(binding.toolbarBinding.toolbar, resources.getString(R.string.txt_discovering), true, R.mipmap.close_white)
            startScan()
        }
    }

    /**
     * Only logs; this callback has no other effect here.
     */
    override fun onLoad() {
        Logger.forTag("CONFIGURE.DeviceScanActivity").error("onDevicePickCancelled")
    }

    override fun onLocationChanged(location: Location) {
    }

    /**
     * In this class it only switches the list fragment to its scanning state and sets the flag
     * that the Bluetooth receiver and onStart read.
     */
    fun startScanning() {
        updateListStatus("scanning_in_progress")
        scanning = true
    }

    /**
     * Does nothing when the fragment tagged list_fragment is not attached; callers here pass
     * ble_disabled, no_devices_list or scanning_in_progress.
     */
    private fun updateListStatus(status: String) {
        val listFragment = supportFragmentManager.findFragmentByTag(
            "list_fragment"
        ) as DeviceListFragment?
        if (listFragment != null) {
            listFragment.showState(status)
        }
    }

    fun isProvisioning(): Boolean {
        return this.provisioning
    }

    companion object {
        /**
         * Request code for the fine-location runtime request, matched in
         * onRequestPermissionsResult.
         */
        private const val PERMISSION_REQUEST_FINE_LOCATION = 3

        /**
         * Constant used in the location settings dialog.
         */
        const val REQUEST_CHECK_SETTINGS: Int = 0x1
    }
}
