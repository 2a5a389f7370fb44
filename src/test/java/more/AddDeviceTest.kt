/*
 * Tests adding a device from the devices tab's add action. The scanner screen reads a QR code from
 * an image or takes a typed serial, shows a confirmation dialog, and on confirm adds the device,
 * possibly after asking for project admin credentials. Each test logs in, grants the camera
 * permission and opens the scanner. The outcome is read from the scanner's DeviceSetupViewModel
 * and from the server, where the added device must report comm state Up. A system property holds
 * the path of the generated image, and the @After step clears it.
 */
package more

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.devicesetup.DeviceSetupViewModel
import android.view.View
import android.widget.EditText
import com.garlafen.csf.ui.adddevice.CredentialsActivity
import com.garlafen.garbevo.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.AppTest
import support.Host
import support.click
import support.type
import support.waitFor
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

class AddDeviceTest : AppTest() {

    @After
    fun takeTheCodeAway() {
        // Clears the image path the QR test sets, so it cannot carry over to a later test in the
        // same JVM.
        System.clearProperty("garbevo.camera.image")
    }

    /** Logs in as the tenant admin and opens the scanner from the devices tab's add action, camera allowed. */
    private fun openScanner(): Activity {
        val tabs = loginCloud()
        // Granted before the add action, so the scanner already has the permission when it starts.
        shadowOf(Host.app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(tabs).clickMenuItem(R.id.action_add_device)
        return Host.follow()
    }

    /** Types the serial into the manual-entry sheet and presses its button. */
    private fun enterSerial(serial: String): View {
        // The manual-entry sheet is taken to be the dialog shown most recently.
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        sheet.findViewById<EditText>(R.id.input_serial_number).setText(serial)
        sheet.findViewById<View>(R.id.btn_enter).performClick()
        // Lets the app react: an empty serial sets the field error, while a valid one leads to the
        // confirmation dialog.
        Host.follow()
        return sheet
    }

    /**
     * Confirms the serial the app shows, then waits until the scanner has added the device and closed. Its
     * closing message is a snackbar on a closing screen, so it is read where the screen gets it.
     */
    private fun confirmAndWaitForAdded(scanner: Activity, serial: String) {
        // Fetched while the scanner is alive, so its status message can still be read after the
        // screen has closed.
        val model = ViewModelProvider(scanner as ViewModelStoreOwner)[DeviceSetupViewModel::class.java]
        waitFor { dialogTexts().contains("Serial Number: $serial") }
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        // Each poll runs follow, so queued work and screens advance until the scanner is
        // finishing.
        waitFor { Host.follow(); scanner.isFinishing }
        assertEquals("$serial added", model.statusMessage.value)
    }

    @Test
    fun qrCodeAddsTheDeviceAndTheTorchToggles() {
        val scanner = openScanner()
        scanner.click(R.id.btn_flash)
        Host.follow()
        val flash = scanner.findViewById<FloatingActionButton>(R.id.btn_flash)
        // After one tap the button shows the flash-off icon.
        assertEquals(R.mipmap.ic_flash_off, shadowOf(flash.drawable).createdFromResId)
        // The serial rides in the code's query after S1=, and the app must extract SN-NEW-0001
        // from it.
        val code = QRCodeWriter().encode("https://example.test/add?S1=SN-NEW-0001", BarcodeFormat.QR_CODE, 240, 240)
        val image = BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB)
        // A true module is dark and drawn black (0); every other pixel is white (0xFFFFFF).
        for (x in 0 until 240) for (y in 0 until 240) image.setRGB(x, y, if (code[x, y]) 0 else 0xFFFFFF)
        // deleteOnExit removes the temporary image when the JVM ends.
        val file = File.createTempFile("code", ".png").also { it.deleteOnExit() }
        ImageIO.write(image, "png", file)
        // Set after the torch check; confirmAndWaitForAdded then waits for the dialog with the
        // decoded serial.
        System.setProperty("garbevo.camera.image", file.path)
        confirmAndWaitForAdded(scanner, "SN-NEW-0001")
        assertEquals("Up", server.commState("dev-new-01"))
    }

    @Test
    fun typedSerialAddsTheDeviceAndAnEmptyOneIsRefused() {
        val scanner = openScanner()
        scanner.click(R.id.btn_manually)
        // The empty serial is refused with a field error, and the retry reads the latest dialog
        // again.
        val sheet = enterSerial("")
        assertEquals("Enter a valid serial number.", sheet.findViewById<TextInputLayout>(R.id.input_layout_serial_number).error)
        enterSerial("SN-NEW-0001")
        // Turning the phone recreates the scanner with its result dialog, which still adds the device.
        waitFor { dialogTexts().contains("Serial Number: SN-NEW-0001") }
        // The result dialog is already showing when the scanner is recreated, so the new instance
        // is the one confirmed and watched.
        val turned = Host.activities.first { it.get() === scanner }.recreate().get()
        confirmAndWaitForAdded(turned, "SN-NEW-0001")
        assertEquals("Up", server.commState("dev-new-01"))
    }

    @Test
    fun withoutProjectAdminCredentialsTheAppAsksForThemAndGoesOn() {
        val scanner = openScanner()
        // Taken before the scanner ends, so the status can be read after it closes.
        val model = ViewModelProvider(scanner as ViewModelStoreOwner)[DeviceSetupViewModel::class.java]
        scanner.click(R.id.btn_manually)
        enterSerial("SN-NEW-0002")
        waitFor { dialogTexts().contains("Serial Number: SN-NEW-0002") }
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        // With no project admin credentials stored, confirming leads to a second dialog that asks
        // for them.
        waitFor { dialogTexts().contains("Add Credentials") }
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        val form = Host.follow()
        assertTrue(form is CredentialsActivity)
        form.type(R.id.input_user_name, "projadmin")
        form.type(R.id.input_password, "Project#2024")
        form.click(R.id.btn_save)
        // Saving the form lets the pending add continue, and then the scanner closes.
        waitFor { Host.follow(); scanner.isFinishing }
        assertEquals("SN-NEW-0002 added", model.statusMessage.value)
        assertEquals("Up", server.commState("dev-new-02"))
    }

    @Test
    fun credentialsSavedFromTheMoreTabAreUsedWithoutAsking() {
        // Credentials are saved from the More tab first, so the later add must not ask for them;
        // confirmAndWaitForAdded presses only the serial dialog.
        val tabs = loginCloud().moreTab()
        val form = tabs.tapRow(R.id.list, "Credentials")
        form.type(R.id.input_user_name, "projadmin")
        form.type(R.id.input_password, "Project#2024")
        form.click(R.id.btn_save)
        // Switches back to the devices tab, whose menu holds the add action.
        tabs.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_cm
        Host.follow()
        shadowOf(Host.app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(tabs).clickMenuItem(R.id.action_add_device)
        val scanner = Host.follow()
        scanner.click(R.id.btn_manually)
        enterSerial("SN-NEW-0002")
        confirmAndWaitForAdded(scanner, "SN-NEW-0002")
        assertEquals("Up", server.commState("dev-new-02"))
    }
}
