// Stands in for a gateway in Bluetooth LE range of the phone. It advertises its name and the
// configuration service through the phone's (Robolectric's) Bluetooth LE scanner, accepts a GATT
// connection through Robolectric's Bluetooth shadows, and serves the configuration service as the
// app's BleConfigInteractor and BleGattCallback expect it (the UUIDs of ble.config.BleUuids):
// STATUS (notify, with its 0x2902 descriptor), LENGTH, CHECKSUM and DATA (write). It checks what it
// receives: LENGTH as UINT16/UINT32 little endian, a one-byte CHECKSUM that brings the byte sum of
// the file to 0 (mod 256), DATA packets of at most MTU - 3 bytes adding up to LENGTH, and a
// well-formed XML file; after each write it notifies STATUS with 0 or the gateway's error code
// (2 bad checksum, 3 bad length, 4 invalid packet, 5 unable to process the XML, 6 out of memory).
// The file it accepted is kept in [config].
package stubs.gateway

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import ble.config.BleUuids
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import javax.xml.parsers.DocumentBuilderFactory

/** [advertised]: the service UUID in its advertisement (a device that is no configurable gateway has another). */
class Gateway(val name: String, val address: String, private val advertised: UUID = BleUuids.configUuid) {
    /** The configuration file this gateway accepted, once a whole upload checked out. */
    var config: ByteArray? = null
        private set

    /** The radio link flips a bit in the next DATA packet (a corrupted transfer). */
    var corruptNextPacket = false

    private val service = BluetoothGattService(BleUuids.configUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
    private val status = BluetoothGattCharacteristic(
        BleUuids.statusCharacteristicUuid,
        BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_READ,
        BluetoothGattCharacteristic.PERMISSION_READ
    )

    init {
        status.addDescriptor(
            BluetoothGattDescriptor(
                BleUuids.clientConfigUuid,
                BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE
            )
        )
        service.addCharacteristic(status)
        for (uuid in listOf(BleUuids.controlCharacteristicUuid, BleUuids.sessionUuid, BleUuids.dataCharacteristicUuid)) {
            service.addCharacteristic(
                BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE)
            )
        }
    }

    // State of one connection.
    private var notifying = false
    private var mtu = 23
    private var expected = -1
    private var checksum: Int? = null
    private val received = ByteArrayOutputStream()

    /** Starts advertising: a scan that starts from now on finds this gateway. */
    fun advertise(context: Context) {
        val adapter: BluetoothAdapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setName(name)
        shadowOf(device).setGattConnectionInterceptor { gatt -> accept(gatt) }
        val scanner = checkNotNull(adapter.bluetoothLeScanner) { "Bluetooth is off" }
        val record = ScanRecord.parseFromBytes(advertisingData())
        shadowOf(scanner).addScanResult(ScanResult(device, record, -55, SystemClock.elapsedRealtimeNanos()))
    }

    /** Flags, the complete list of 128-bit service UUIDs, then the scan response's complete local name. */
    private fun advertisingData(): ByteArray {
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(2, 0x01, 0x06))
        out.write(17); out.write(0x07)
        val uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(advertised.leastSignificantBits).putLong(advertised.mostSignificantBits)
        out.write(uuid.array())
        val nameBytes = name.toByteArray()
        out.write(nameBytes.size + 1); out.write(0x09); out.write(nameBytes)
        return out.toByteArray()
    }

    /** A phone connects: the radio link answers once the app has its BluetoothGatt. */
    private fun accept(gatt: BluetoothGatt) {
        val radio = shadowOf(gatt)
        radio.addDiscoverableService(service)
        radio.allowCharacteristicNotification(status)
        notifying = false; mtu = 23; expected = -1; checksum = null; received.reset()
        radio.setGattCallback(Link(radio.gattCallback))
        Handler(Looper.getMainLooper()).post { gatt.connect() }
    }

    /** What a write to one of the service's characteristics makes the gateway answer on STATUS. */
    private fun receive(uuid: UUID, bytes: ByteArray): Int = when (uuid) {
        BleUuids.controlCharacteristicUuid -> {
            received.reset(); checksum = null
            expected = when (bytes.size) {
                2, 4 -> ByteBuffer.wrap(bytes.copyOf(4)).order(ByteOrder.LITTLE_ENDIAN).int
                else -> -1
            }
            if (expected <= 0) BAD_LENGTH else if (expected > MEMORY) OUT_OF_MEMORY else OK
        }
        BleUuids.sessionUuid -> {
            if (expected <= 0 || bytes.size != 1) INVALID_PACKET else { checksum = bytes[0].toInt() and 0xFF; OK }
        }
        BleUuids.dataCharacteristicUuid -> {
            val sum = checksum
            if (expected <= 0 || sum == null || bytes.isEmpty() || bytes.size > mtu - 3) INVALID_PACKET
            else {
                received.write(bytes)
                val data = received.toByteArray()
                when {
                    data.size > expected -> BAD_LENGTH
                    data.size < expected -> OK
                    (data.sumOf { it.toInt() and 0xFF } + sum) and 0xFF != 0 -> BAD_CHECKSUM
                    !wellFormed(data) -> UNABLE_TO_PROCESS_XML
                    else -> { config = data; OK }
                }
            }
        }
        else -> INVALID_PACKET
    }

    private fun wellFormed(xml: ByteArray) = try {
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ByteArrayInputStream(xml)); true
    } catch (e: Exception) {
        false
    }

    /** The radio link between the app's GATT callback and this gateway. */
    private inner class Link(private val app: BluetoothGattCallback) : BluetoothGattCallback() {
        private val main = Handler(Looper.getMainLooper())

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) = app.onConnectionStateChange(gatt, status, newState)

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            this@Gateway.mtu = minOf(mtu, MAX_MTU)
            app.onMtuChanged(gatt, this@Gateway.mtu, status)
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)

        @Suppress("DEPRECATION")
        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            if (descriptor.characteristic === this@Gateway.status && descriptor.uuid == BleUuids.clientConfigUuid) {
                notifying = (descriptor.value?.firstOrNull()?.toInt() ?: 0) and 1 != 0
            }
            app.onDescriptorWrite(gatt, descriptor, status)
        }

        @Suppress("DEPRECATION")
        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            val bytes = characteristic.value?.copyOf() ?: ByteArray(0)
            if (characteristic.uuid == BleUuids.dataCharacteristicUuid && corruptNextPacket && bytes.isNotEmpty()) {
                bytes[0] = (bytes[0].toInt() xor 1).toByte()
                corruptNextPacket = false
            }
            val answer = receive(characteristic.uuid, bytes)
            app.onCharacteristicWrite(gatt, characteristic, status)
            if (notifying) main.post {
                val value = byteArrayOf(answer.toByte())
                this@Gateway.status.value = value
                app.onCharacteristicChanged(gatt, this@Gateway.status, value)
            }
        }
    }

    companion object {
        const val OK = 0
        const val BAD_CHECKSUM = 2
        const val BAD_LENGTH = 3
        const val INVALID_PACKET = 4
        const val UNABLE_TO_PROCESS_XML = 5
        const val OUT_OF_MEMORY = 6
        private const val MAX_MTU = 512
        private const val MEMORY = 64 * 1024
    }
}
