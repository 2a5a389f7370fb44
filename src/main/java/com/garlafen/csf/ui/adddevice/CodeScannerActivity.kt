/*
 * Reads a device serial number from a camera-scanned barcode or from a manual entry bottom sheet,
 * asks the user to confirm it, and then registers the device and logs in through
 * DeviceSetupViewModel. CameraX shows a preview and runs barcode analysis on a single-thread
 * executor. A shared AtomicBoolean, scanInProgress, lets only one result through until the confirm
 * dialog is cancelled or the manual sheet is dismissed. When the view model reports that
 * credentials are needed and none are stored, a credentials screen is launched, and its result
 * leads to login.
 */
package com.garlafen.csf.ui.adddevice

import android.app.Activity
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.base.BaseActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garlafen.garbevo.R
import com.garlafen.csf.CSFApp
import app.ui.binding.BottomSheetEnterSnManuallyBinding
import app.ui.binding.CodeScannerBinding
import app.devicesetup.BarcodeAnalyzer
import app.devicesetup.ConfirmDialog
import app.devicesetup.DeviceSetupViewModel
import app.devicesetup.ViewModelFactory
import app.device.DeviceList
import mqtt.MqttEvent
import app.ui.util.AlertDialogs
import app.ui.util.Logger
import app.ui.util.MessageHelper
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

class CodeScannerActivity : BaseActivity(), ConfirmDialog.Listener {
    private val logTag = ("com.example.app" +
            CodeScannerActivity::class.java.simpleName)
    private lateinit var binding: CodeScannerBinding
    private lateinit var cameraExecutor: ExecutorService
    /**
     * True means a result is pending or manual entry is open. The analyzer thread claims it with
     * compareAndSet, and the main thread clears it on cancel or when the sheet is dismissed.
     */
    private val scanInProgress = AtomicBoolean(false)
    /**
     * Set only after isValidSerialNumber passes, or restored from saved state. It forms the file
     * path "<filesDir>/<serial>.edi", so serial ABC gives filesDir/ABC.edi.
     */
    private lateinit var serialNumber: String

    private lateinit var viewModel: DeviceSetupViewModel
    /**
     * Assigned inside the camera provider listener, after onCreate returns, and only when binding
     * succeeds.
     */
    private lateinit var camera: Camera

    override fun onConfirm(dialog: DialogFragment?) {
        // The registration payload is a DeviceList holding just this one serial.
        val payload = DeviceList(listOf(serialNumber))
        viewModel.registerDevice(payload, filesDir.toString() + "/" + serialNumber + ".edi")
        viewModel.errorMessage.observe(this) { error ->
            if (error != null) {
                // Hides the loading indicator before the error dialog. Pressing OK removes any EDI
                // file written for this serial and closes the screen.
                viewModel.enabled.value = false
                AlertDialogs.showOkDialogWithListener(this, error) { _, _ ->
                    //Delete the EDI file
                    val path = filesDir.toString() + "/" + serialNumber + ".edi"
                    val ediFile = File(path)
                    if (ediFile.exists()) ediFile.delete()
                    finish()
                }
            }
        }
        // Any status message counts as success: it shows a toast, hides loading, posts
        // MqttEvent(1003) on the app event bus and closes the screen.
        viewModel.statusMessage.observe(this) { status ->
            MessageHelper.showToast(this@CodeScannerActivity, status)
            viewModel.enabled.value = false
            CSFApp.eventBus?.post(MqttEvent(1003))
            finish()
        }
        viewModel.enabled.observe(this) { enabled -> toggleLoadingDialog(enabled) }
        // The busy value is passed as needsCredentials, so true starts the stored-credentials
        // check.
        viewModel.busy.observe(this) { needsCredentials ->
            checkCredentials(needsCredentials)
        }
    }

    override fun onCancel(dialog: DialogFragment?) {
        // Reopens scanning, so the analyzer's next compareAndSet(false, true) can succeed again.
        scanInProgress.set(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CodeScannerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A single thread, so the analyzer callbacks run one at a time and off the main thread.
        cameraExecutor = Executors.newSingleThreadExecutor()

        val toolbar: Toolbar = binding.toolbar.toolbar
        setupToolbarWithIcon(
            toolbar,
            getString(R.string.scan_device_barcode),
            true,
            R.mipmap.close_white
        )

        val preferences = securePreferences
        val viewModelFactory = ViewModelFactory(
            preferences,
            application as CSFApp
        )
        viewModel = ViewModelProvider(this, viewModelFactory).get(DeviceSetupViewModel::class.java)
        // A scan result shown when the screen was recreated answers here again, for its serial,
        // and scanning stays stopped while it shows.
        savedInstanceState?.getString("serial_number")?.let { serialNumber = it }
        (supportFragmentManager.findFragmentByTag("scan_results") as? ConfirmDialog)?.let {
            it.listener = this
            scanInProgress.set(true)
        }
        startCamera()

        binding.btnFlash.setOnClickListener { view ->
            val flashFab = view as FloatingActionButton
            // CameraX reports the torch as 1 for on and 0 for off. When it is on, the torch is
            // switched off; when it is off or the state is null, the torch is switched on.
            val isFlashOn: Int? = camera.cameraInfo.torchState.value
            if (isFlashOn != null && isFlashOn == 1) camera.cameraControl.enableTorch(false)
            else camera.cameraControl.enableTorch(true)

            camera.cameraInfo.torchState.observe(this) { readyForCapture ->
                when (readyForCapture) {
                    // While the torch is on, the icon shows flash-off as the next action, and the
                    // reverse while it is off.
                    1 -> flashFab.setImageResource(R.mipmap.ic_flash_off)
                    0 -> flashFab.setImageResource(R.mipmap.ic_flash_on)
                }
            }
        }

        binding.btnManually.setOnClickListener { _ -> showManualEntry() }
    }

    private fun showScanResult(content: String) {
        // The "scan_results" tag lets onCreate find this dialog after recreation and reattach the
        // listener.
        ConfirmDialog.newInstance(
            getString(R.string.scan_result_alert_title),
            content,
            this
        ).show(supportFragmentManager, "scan_results")
    }

    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor once the provider future completes, so get() does
        // not block.
        cameraProviderFuture.addListener({
            // Used to bind the lifecycle of cameras to the lifecycle owner
            val cameraProvider: ProcessCameraProvider = cameraProviderFuture.get() as ProcessCameraProvider

            // Preview
            val preview = Preview.Builder().build()

            // Attach the viewfinder's surface provider to preview use case
            preview.setSurfaceProvider(binding.previewView.surfaceProvider)

            // ImageAnalyser
            val imageAnalyzer = ImageAnalysis.Builder().build()
            imageAnalyzer.setAnalyzer(cameraExecutor,
                BarcodeAnalyzer { barcodeContent ->
                    val qSN = Uri.parse(barcodeContent).getQueryParameter("S1")
                    val scannedSerial = qSN ?: barcodeContent
                    // The checks for empty and valid input run before compareAndSet, so an
                    // unusable code never claims the flag. Only the first valid code flips it from
                    // false to true.
                    if (!TextUtils.isEmpty(scannedSerial) && isValidSerialNumber(scannedSerial) &&
                        scanInProgress.compareAndSet(false, true)
                    ) {
                        // Failure to play the notification sound is ignored, so the result is
                        // still shown.
                        try {
                            val notification =
                                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                            val r = RingtoneManager.getRingtone(applicationContext, notification)
                            r.play()
                        } catch (e: Exception) {
                        }
                        serialNumber = scannedSerial
                        showScanResult("Serial Number: $serialNumber")
                    }
                })

            // Select back camera as a default
            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

            // unbindAll clears any earlier use cases before binding preview and analysis to this
            // activity's lifecycle. On failure the error is only logged, and camera stays
            // unassigned.
            try {
                // Unbind use cases before rebinding
                cameraProvider.unbindAll()
                // Bind use cases to camera
                camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalyzer)
                // The flash button is shown only when the selected camera has a flash unit.
                binding.btnFlash.visibility =
                    if (camera.cameraInfo.hasFlashUnit()) View.VISIBLE else View.GONE

            } catch (exc: Exception) {
                Logger.forTag(logTag).debug("PreviewUseCase", "Binding failed! :(", exc)
            }

        }, ContextCompat.getMainExecutor(this))
    }

    private fun showManualEntry() {
        val manualDialog = BottomSheetDialog(this, R.style.RoundedBottomSheetDialogTheme)
        val manualBinding = BottomSheetEnterSnManuallyBinding.inflate(layoutInflater, null, false)
        manualDialog.setContentView(manualBinding.root)
        manualBinding.inputSerialNumber.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                val typeHint = if (hasFocus) getString(R.string.serial_num_hint) else null
                manualBinding.inputSerialNumber.hint = typeHint
            }
        //Define button functions for the manual entry bottom sheet
        manualBinding.btnEnter.setOnClickListener { _ ->
            val enteredSerial = manualBinding.inputSerialNumber.editableText.toString()
            // Manual input passes the same checks as a scanned code. When it is accepted, the
            // confirm dialog opens on top of the still-open sheet.
            if (!TextUtils.isEmpty(enteredSerial) && isValidSerialNumber(enteredSerial)) {
                serialNumber = enteredSerial
                manualBinding.inputLayoutSerialNumber.error = null
                showScanResult("Serial Number: $serialNumber")
            } else {
                // Invalid input shows an inline error and leaves the sheet open.
                manualBinding.inputLayoutSerialNumber.error = getString(R.string.invalid_sn)
            }
        }
        manualBinding.imgClose.setOnClickListener { _ -> manualDialog.dismiss() }
        manualDialog.show()
        // Marks a scan as in progress, which pauses barcode results while the sheet is open, and
        // reveals contentDummy.
        scanInProgress.set(true)
        binding.contentDummy.visibility = View.VISIBLE
        //Handle dismiss for bottom sheet
        manualDialog.setOnDismissListener { _ ->
            // Resume barcode scanning
            binding.contentDummy.visibility = View.GONE
            // Closing the sheet any way, by the close icon or otherwise, hides contentDummy and
            // lets scanning resume.
            scanInProgress.set(false)
        }
    }

    private fun isValidSerialNumber(sn: String): Boolean {
        // Resolves "<sn>.edi" against the canonical filesDir and accepts the serial only if the
        // file's parent is filesDir itself. For example, ABC gives filesDir/ABC.edi and is
        // accepted, while "../x" or "a/b" resolve elsewhere and are rejected. Any exception also
        // rejects.
        return try {
            val base = filesDir.canonicalFile
            File(base, "$sn.edi").canonicalFile.parentFile == base
        } catch (e: Exception) {
            false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved only once a serial has been set, since reading an unset lateinit would throw.
        if (::serialNumber.isInitialized) outState.putString("serial_number", serialNumber)
    }

    override fun onDestroy() {
        // Stops the analyzer thread from taking new frames before the activity is destroyed.
        cameraExecutor.shutdown()
        super.onDestroy()
    }

    /**
     * Registered as a property initializer so that registration happens before the activity is
     * started.
     */
    private val credentialsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // RESULT_OK means credentials were saved, so login runs with the serial's EDI path.
            viewModel.login(filesDir.toString() + "/" + serialNumber + ".edi")
        } else if (result.resultCode == Activity.RESULT_CANCELED) {
            // After a cancel, the stored credentials are checked again, and the prompt reappears
            // if they are still empty.
            checkCredentials(true)
        }
    }

    private fun checkCredentials(needsCredentials: Boolean) {
        // A false value from busy does nothing.
        if (!needsCredentials) return
        // The same store BaseActivity opened, which CredentialsActivity saves into.
        val securePrefs = securePreferences
        val usr = securePrefs.getString("pa_user_name")
        val pwd: String? = securePrefs.getString("pa_password")
        // The prompt appears only when both user name and password are empty. If either is stored,
        // login runs directly.
        if (TextUtils.isEmpty(usr) && TextUtils.isEmpty(pwd)) {
            // User credentials are empty. Show credentials dialog
            val listener: ConfirmDialog.Listener = object : ConfirmDialog.Listener {
                override fun onCancel(dialog: DialogFragment?) {
                    dialog?.dismiss()
                    // Declining to enter credentials closes the scanner screen.
                    finish()
                }

                override fun onConfirm(dialog: DialogFragment?) {
                    val intent = Intent(app, CredentialsActivity::class.java)
                    // The "from" extra carries this activity's simple class name to
                    // CredentialsActivity.
                    intent.putExtra("from", CodeScannerActivity::class.java.simpleName)
                    credentialsLauncher.launch(intent)
                }
            }

            ConfirmDialog.newInstance(
                getString(R.string.add_device_credentials_alert_title),
                getString(R.string.add_device_credentials_alert_message),
                listener
            ).show(supportFragmentManager, "no_credentials")
        } else {
            viewModel.login(filesDir.toString() + "/" + serialNumber + ".edi")
        }
    }
}
