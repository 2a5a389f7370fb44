/*
 * Collects stateless helpers for web cookies, device and tag lookups, the login legal text, byte
 * and stream handling, Bluetooth names, permissions, and labels for filters and touch events. The
 * helpers share no state except the log tag, and none needs to be called in a particular order.
 * Only the legal text helper wires methods together: each clickable span it builds calls
 * openLegalDocument with a document code, which starts WebViewActivity with that code as an extra.
 */
package app.ui.util

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.ArrayMap
import android.view.MotionEvent
import android.view.View
import android.webkit.CookieManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.devicegroup.Tag
import app.filter.FilterViewModel
import app.model.DeviceCap
import app.provisioning.model.ConfigDevice
import app.session.SessionPrefs
import com.garlafen.garbevo.R
import com.garlafen.csf.ui.activity.WebViewActivity
import com.garlafen.csf.ui.custom.CustomFontTextView
import okhttp3.ResponseBody
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Locale

object AppUtils {
    private val TAG: String = "com.example.garbevo" + AppUtils::class.java.simpleName

    /**
     * removeAllCookies with a null callback runs asynchronously and reports nothing, and flush
     * then asks the cookie store to write its state to storage.
     */
    @JvmStatic
    fun clearCookies() {
        Logger.forTag(TAG).debug("Using clearCookies code for API >=22")
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    /**
     * Returns true at the first DeviceCap whose feature exactly equals the capability string; a
     * null or empty list gives false.
     */
    @JvmStatic
    fun hasCapability(deviceCaps: List<DeviceCap>?, capability: String): Boolean {
        deviceCaps?.forEach { cap ->
            if (cap.feature == capability) {
                return true
            }
        }
        return false
    }

    /**
     * The unit word and every space are stripped and the rest is parsed as an Int, so "5 minutes"
     * becomes 5 * 60000 = 300000 and "2 hours" becomes 2 * 3600000 = 7200000. Empty text, or text
     * with neither unit, gives 0, and any other leftover character makes toInt throw
     * NumberFormatException.
     */
    @JvmStatic
    fun parseIntervalMillis(_statusUpdateInterval: String): Int =
        if (TextUtils.isEmpty(_statusUpdateInterval)) 0
        else when {
            _statusUpdateInterval.contains("minutes") -> Regex(" ").replace(
                Regex("minutes").replace(_statusUpdateInterval, ""),
                ""
            ).toInt() * 60000
            _statusUpdateInterval.contains("hours") -> Regex(" ").replace(
                Regex("hours").replace(_statusUpdateInterval, ""),
                ""
            ).toInt() * 60 * 60000
            else -> 0
        }

    /**
     * Returns the matching tag's colours as ARGB ints under the keys "text" and "bg". The map
     * stays empty when tags is null or no id matches, and a colour string that Color.parseColor
     * cannot read throws IllegalArgumentException.
     */
    @JvmStatic
    fun getColorMap(tagId: String?, tags: ArrayList<Tag>?): ArrayMap<String, Int> {
        val colorMap = ArrayMap<String, Int>()
        tags?.forEach {
            if (it.id == tagId) {
                colorMap["text"] = Color.parseColor(it.color)
                colorMap["bg"] = Color.parseColor(it.backgroundColor)
                return colorMap
            }
        }
        return colorMap
    }

    /**
     * This method will take a document type as a parameter.
     * It will display the document url in the webView
     */
    private fun openLegalDocument(
        context: Context,
        docType: Int
    ) {
        // setupLegalText passes 1 for the license agreement, 3 for terms of service and 2 for
        // privacy policy.
        val i = Intent(context, WebViewActivity::class.java)
        i.putExtra("legal_doc_type", docType)
        context.startActivity(i)
    }

    /**
     * Each span covers exactly the title just appended, from length minus title length to length,
     * so every setSpan must come right after its append. When the stored on-prim setup flag is
     * true, only the license agreement link is added.
     */
    @JvmStatic
    fun setupLegalText(textView: CustomFontTextView) {
        val onPrimSetup = SessionPrefs.getBoolean(textView.context, "com.garlafen.garbevo_is_on_prim_setup_type", false)
        val spanText = SpannableStringBuilder()
        spanText.append("By logging in, you agree to the GarbeVo ")
        val termsAndConditions: String = textView.context.getString(R.string.title_license_agreement)
        spanText.append(termsAndConditions)
        spanText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                textView.clearFocus()
                openLegalDocument(widget.context, 1)
            }

            // Not calling super skips ClickableSpan's default link colour, so only underlining is
            // applied.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
            }
        }, spanText.length - termsAndConditions.length, spanText.length, 0)
        if (!onPrimSetup) {
            val tosText = textView.context.getString(R.string.title_terms_of_services)
            val privacyText = textView.context.getString(R.string.title_privacy_policy)
            spanText.append(", ")
            spanText.append(tosText)
            spanText.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    textView.clearFocus()
                    openLegalDocument(widget.context, 3)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = true
                }
            }, spanText.length - tosText.length, spanText.length, 0)
            spanText.append(", and ")
            spanText.append(privacyText)
            spanText.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    textView.clearFocus()
                    openLegalDocument(widget.context, 2)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = true
                }
            }, spanText.length - privacyText.length, spanText.length, 0)
        }
        // Without LinkMovementMethod the ClickableSpans render but never receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setText(spanText, TextView.BufferType.SPANNABLE)
    }

    /**
     * Adds the bytes as unsigned values, inverts the total, masks it to 0xFF and adds one. For
     * bytes 0x01 and 0x02 the sum is 3, the masked inverse is 0xFC (252) and the result is 253, so
     * sum plus result is 0 modulo 256. Results range from 1 to 256.
     */
    fun calculateCheckSum(bytes: ByteArray): Int {
        var sum = 0
        for (b in bytes) {
            sum += b.toUByte().toInt()
        }
        val inv = sum.inv()
        var minn = inv and 0xFF
        val minn1 = minn + 1
        val hex = minn1.toString(16)
        Logger.forTag(TAG).info("calculateCheckSum() toHexString $hex CheckSumShort $minn1")
        return minn1
    }

    /**
     * DEVICES uses the device keys, and any other type, including null, uses the port keys. A key
     * not listed for that type is returned unchanged.
     */
    fun getDisplayLabel(
        queryString: String,
        resourceType: FilterViewModel.ResourceType?
    ): String {
        when (resourceType) {
            FilterViewModel.ResourceType.DEVICES -> {
                when (queryString) {
                    "device_name" -> return "Name"
                    "serial_num" -> return "Serial Number"
                    "ipaddress" -> return "IP Address"
                    "model" -> return "Model"
                    "firmware_ver" -> return "Firmware Version"
                    "comm_state" -> return "Status"
                    "device_description" -> return "Device Description"
                    "num_ports" -> return "Ports"
                    else -> return queryString
                }
            }
            else -> {
                when (queryString) {
                    "port_number" -> return "Port"
                    "status" -> return "Status"
                    "parent_device_id" -> return "Device ID"
                    "name" -> return "Name"
                    "parent_device_name" -> return "Device Name"
                    else -> return queryString
                }
            }
        }
    }
    /**
     * Returns null on Android 12 and later without BLUETOOTH_CONNECT, or when there is no
     * Bluetooth device. A non-empty name is cut at its last hyphen, or failing that at its last
     * underscore, and upper-cased: "Sensor-ab12" gives "AB12", and "a_b-c" gives "C" because
     * hyphens are checked first. A null or empty name falls back to the address.
     */
    fun getDeviceDisplayName(gateway: ConfigDevice, context: Context): String? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            && ContextCompat.checkSelfPermission(context,
                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
        ) null
        else gateway.bluetoothDevice?.let {
            when {
                it.name != null -> {
                    if (it.name.isNotEmpty()) {
                        when {
                            it.name.contains("-") -> {
                                it.name.split("-").let { s ->
                                    if (s.isNotEmpty()) s[s.size - 1].uppercase(Locale.getDefault())
                                    else it.name
                                }
                            }
                            it.name.contains("_") -> {
                                it.name.split("_").let { s ->
                                    if (s.isNotEmpty()) s[s.size - 1].uppercase(Locale.getDefault())
                                    else it.name
                                }
                            }
                            else -> {
                                it.name.uppercase(Locale.getDefault())
                            }
                        }
                    } else {
                        it.address
                    }
                }
                else -> {
                    it.address
                }
            }
        }

    /**
     * With no permissions passed, all() on the empty array gives true.
     */
    fun hasPermissions(context: Context, vararg permissions: String): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    @Throws(IOException::class)
    fun readAllBytes(inputStream: InputStream) : ByteArray {
        val buffer = ByteArrayOutputStream()
        val data = ByteArray(1024)
        var bytesRead: Int
        while (inputStream.read(data).also { bytesRead = it } != -1) {
            buffer.write(data, 0, bytesRead)
        }
        return buffer.toByteArray()
    }

    /**
     * [1, 0, 2, 0, 0] becomes [1, 0, 2], with inner zeros kept. An all-zero or empty array ends
     * with endIndex at -1 and yields an empty array.
     */
    fun trimTrailingZeros(bytes: ByteArray): ByteArray {
        // Find the index of the last non-zero byte
        var endIndex = bytes.size - 1
        while (endIndex >= 0 && bytes[endIndex] == 0.toByte()) {
            endIndex--
        }

        // Create a new array with the trailing zeros removed
        return bytes.copyOf(endIndex + 1)
    }

    /**
     * Prepares one BLE configuration DATA packet for writing: the packet without trailing 0x00
     * padding (see trimTrailingZeros).
     */
    fun encodePacket(bytes: ByteArray): ByteArray = trimTrailingZeros(bytes)

    /**
     * Copies in 4096-byte chunks and returns true only after flushing. A read or write IOException
     * returns false, and finally closes both streams either way. contentLength is -1 when OkHttp
     * does not know the length, so the log can show "of -1".
     */
    fun downloadToFile(body: ResponseBody, filePath: String?): Boolean {
        try {
            val destinationFile = filePath?.let { File(it) }
            val FILE_SIZE = body.contentLength()
            var totalBytesDownloaded = 0L
            var inputStream: InputStream? = null
            var outputStream: FileOutputStream? = null
            try {
                val fileReader = ByteArray(4096)
                inputStream = body.byteStream()
                outputStream = FileOutputStream(destinationFile)
                while (true) {
                    val read = inputStream.read(fileReader)
                    if (read == -1) break
                    outputStream.write(fileReader, 0, read)

                    totalBytesDownloaded += read
                    Logger.forTag(TAG).info("file download: $totalBytesDownloaded of $FILE_SIZE")
                }
                outputStream.flush()
                return true
            } catch (e: IOException) {
                return false
            } finally {
                inputStream?.close()
                outputStream?.close()
            }
        } catch (e: IOException) {
            // A failure while closing the streams also counts as a failed download
            return false
        }
    }

    /**
     * Codes are compared whole, so an action that still carries pointer-index bits matches no
     * branch and gives an empty string.
     */
    @JvmStatic
    fun getMotionActionName(actionCode: Int): String {
        return when (actionCode) {
            MotionEvent.ACTION_DOWN -> "Down"
            MotionEvent.ACTION_UP -> "Up"
            MotionEvent.ACTION_MOVE -> "Move"
            MotionEvent.ACTION_CANCEL -> "Cancel"
            MotionEvent.ACTION_OUTSIDE -> "Outside"
            MotionEvent.ACTION_POINTER_DOWN -> "Pointer Down"
            MotionEvent.ACTION_POINTER_UP -> "Pointer Up"
            else -> ""
        }
    }
}
