/*
 * Sends a configuration file from the phone to a device over BLE. It binds to the GATT service and
 * connects to the chosen device, then enables notifications on the status characteristic. After
 * that it writes the file length, a checksum and the file in fixed-size packets, waiting for the
 * device's status reply after each step. A broadcast receiver registered at construction turns the
 * service's broadcasts into calls on this class, and handleActionsOnUiThread moves the transfer
 * forward. State shared across these callbacks (pending characteristic, packets, index, last
 * extras, write flag) is reset by startConfiguration, which begins every run. Outcomes go to the
 * log and to provisioningListener.
 */
package ble.config

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.content.ContextCompat
import app.provisioning.model.ConfigDevice
import app.logs.LogsRepository
import app.provisioning.model.Content
import app.provisioning.model.ProvLog
import app.ui.util.AppUtils
import app.ui.util.Logger
import app.ui.util.MessageHelper
import com.garlafen.garbevo.R
import com.garlafen.csf.ui.configure.DeviceScanActivity
import com.garlafen.csf.ui.configure.ble.BLEConnectionManager
import com.garlafen.csf.ui.configure.ble.BLEGattServicesManager
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.UUID
import kotlin.math.ceil

class BleConfigInteractor(activity: DeviceScanActivity, interactor: BaseInteractor) : BaseConfigPresenter(activity, interactor) {
	/**
	 * Extras of the latest DATA_AVAILABLE broadcast. prepareDataWrite clears them before each
	 * write, so WRITE_SUCCESS can only replay a reply that came after that write.
	 */
	private var extras: Bundle? = null
	/**
	 * Set by WRITE_SUCCESS for the current write and cleared before each new write; status replies
	 * are acted on only while it is true.
	 */
	private var writeComplete: Boolean = false

	/**
	 * Taken from configDevice in startConfiguration and used for connecting, the connected check
	 * and the delayed disconnect.
	 */
	private var device: BluetoothDevice? = null

	/**
	 * Null until the service is bound and again after it disconnects; startDeviceConfig binds the
	 * service whenever this is null.
	 */
	private var gattServicesManager: BLEGattServicesManager? = null


	private val gattReceiver: BroadcastReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			val action = intent.action

			// Stays -1 when the broadcast carries no status; BleUtils.gattStatusToString turns the
			// value into the failure log text.
			var gattStatus = -1
			if (intent.hasExtra("gatt_status")) {
				gattStatus = intent.getIntExtra("gatt_status", -1)
			}

			if (ACTION_BLE_SERVICE_DISCONNECT == action) {
				Logger.forTag(TAG).info(
					"Calling startProvisioning from ACTION_BLE_SERVICE_DISCONNECT all files tried start next gateway"
				)
				// Hands control back to the activity to move on to the next device in its
				// provisioning run.
				scanActivity.startProvisioning()
			} else if (ACTION_GATT_DISCONNECTED == action) {
				// A disconnect is ignored unless a provisioning run is active.
				if (scanActivity.isProvisioning()) {
					val errorLogMessage = BleUtils.gattStatusToString(gattStatus)
					updateStatus(errorLogMessage,-1)
					val deviceInfo = configDevice
					if (deviceInfo != null) {
						val provState = provisioningListener
						provState?.onProvisioningFailed(deviceInfo)
					}
				}
			} else if (ACTION_GATT_RETRY_CONNECTION == action) {
				// Restarts the whole run with the same file, device and content, which resets the
				// packet index and count so the transfer begins again from the length step.
				if (configFile != null && configDevice != null && content != null) startConfiguration(
					configFile,
					configDevice,
					content
				)
			} else if (ACTION_GATT_SERVICES_DISCOVERED == action) {
				// Runs the config-service check on the services the bound manager holds; with no
				// manager the services are null and nothing happens.
				onServicesDiscovered(gattServicesManager?.services)
			} else if (ACTION_DATA_AVAILABLE == action) {
				extras = intent.extras
				// Keeps the reply so a later WRITE_SUCCESS can replay it. If the current write is
				// already confirmed, the reply is handled now.
				handleActionsOnUiThread(extras)
			} else if (ACTION_WRITE_SUCCESS == action) {
				// Whichever of the two broadcasts arrives second completes the step. If the reply
				// came first, it is replayed here. If not, extras is still null from
				// prepareDataWrite and the reply is handled when it arrives.
				writeComplete = true
				if (extras != null) handleActionsOnUiThread(extras)
			} else if (ACTION_WRITE_FAILED == action) {
				// After one second, drops the link if the device is still connected. From Android
				// 12 (S) on, this needs BLUETOOTH_CONNECT; without that permission nothing is
				// done.
				Handler(Looper.getMainLooper()).postDelayed({
					if (gattServicesManager != null && gattServicesManager?.gatt != null) {
						val bluetoothDevice = device
						if (bluetoothDevice != null) {
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(
									context, Manifest.permission.BLUETOOTH_CONNECT
								) == PackageManager.PERMISSION_GRANTED
							) {
								val bleConnectionManager = gattServicesManager as BLEConnectionManager?
								val deviceConnectionState = bleConnectionManager?.getConnectionState(bluetoothDevice)
								if (deviceConnectionState == BluetoothProfile.STATE_CONNECTED) {
									gattServicesManager?.gatt?.disconnect()
								}
							}
						}
					}
				}, 1000)
			} else if (ACTION_GATT_SERVICE_DISCOVERY_UNSUCCESSFUL == action) {
				// Clears the flag so a late status reply is not acted on, then ends the run as
				// failed.
				writeComplete = false
				val msg = context.getString(R.string.ble_services_discovery_failed)
				updateStatus(msg, -1)
				val deviceInfo = configDevice
				if (deviceInfo != null) {
					val provisionState = provisioningListener
					provisionState?.onProvisioningFailed(deviceInfo)
				}
			}
		}

	}
	/**
	 * On connect it keeps the bound service and asks it to connect to the configured device's
	 * address; after that the link reports through gattReceiver.
	 */
	val serviceConnection: ServiceConnection = object : ServiceConnection {
		override fun onServiceConnected(className: ComponentName, rawBinder: IBinder) {
			gattServicesManager = (rawBinder as BLEGattServicesManager.GattServicesBinder).service
			Logger.forTag(TAG).info("onServiceConnected : " + className.shortClassName)

			val deviceInfo = configDevice
			val bluetoothDevice: BluetoothDevice? = deviceInfo?.bluetoothDevice
			val bleConnectionManager = gattServicesManager as BLEConnectionManager?
			if (bleConnectionManager != null) {
				bleConnectionManager.connect(bluetoothDevice?.address, context)
			}
		}

		override fun onServiceDisconnected(arg0: ComponentName) {
			// Clearing the reference makes the next startDeviceConfig bind the service again.
			gattServicesManager = null
			Logger.forTag(TAG).info("onServiceDisconnected : " + arg0.shortClassName)
		}
	}

	init {
		// Stays registered until unregisterGattReceiver is called; the activity keeps delivering
		// broadcasts to this object until then.
		activity.registerReceiver(gattReceiver, BleUtils.buildIntentFilter())
	}

	/**
	 * Takes one of three paths. If the device is already connected, it goes straight to the
	 * service check on the cached services. If the service is bound but the device is not
	 * connected, it asks for a connection and waits for SERVICES_DISCOVERED. If the service is not
	 * bound, it binds it, and the connection callback then connects.
	 */
	private fun startDeviceConfig() {
		val bleConnectionManager = gattServicesManager as BLEConnectionManager?
		if (bleConnectionManager != null) {
			val isDeviceConnected = bleConnectionManager.isDeviceConnected(device)
			if (isDeviceConnected == true) {
				onServicesDiscovered(gattServicesManager?.services)
			} else {
				// The result is only logged; progress continues through the receiver's broadcasts.
				val result = bleConnectionManager.connect(device?.address, scanActivity)
				Logger.forTag(TAG).error("connect: $result")
			}
		} else {
			Logger.forTag(TAG).error("startDeviceConfig(): " + device?.address)
			val gattServiceIntent = Intent(scanActivity, BLEGattServicesManager::class.java)
			scanActivity.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
		}
	}

	/**
	 * Lets a caller supply a manager that is already bound, so startDeviceConfig does not bind a
	 * new one.
	 */
	fun setGattServicesManager(gattServicesManager: BLEGattServicesManager?) {
		this.gattServicesManager = gattServicesManager
	}

	fun getGattServicesManager(): BLEGattServicesManager? {
		return gattServicesManager
	}

	fun unregisterGattReceiver() {
		scanActivity.unregisterReceiver(gattReceiver)
	}

	/**
	 * Goes on only if the config service is among the discovered services. Then it turns on
	 * notifications for the status characteristic, and the reply to that descriptor write starts
	 * the file transfer. A missing service or any throw ends the run as failed; null services
	 * return with no outcome.
	 */
	private fun onServicesDiscovered(services: List<BluetoothGattService>?) {
		try {
			if (services == null) {
				return
			}

			Logger.forTag(TAG).info("onServicesDiscovered Services count: " + services.size)

			// Log available services
			var serviceExists = false
			for (gattService in services) {
				val uuidStr: String = gattService.uuid.toString()
				Logger.forTag(TAG).info("onServicesDiscovered Service uuid $uuidStr")

				if (gattService.uuid == BleUuids.configUuid) {
					serviceExists = true
					break
				}
			}

			if (serviceExists) {
				val notifyCharacteristic = BleUtils.findCharacteristic(
					gattServicesManager?.gatt, BleUuids.configUuid,
					BleUuids.statusCharacteristicUuid
				)
				// Notifications are turned on only if the characteristic has every bit of
				// PROPERTY_NOTIFY set; otherwise nothing more is sent from here.
				if (notifyCharacteristic != null && hasFlag(notifyCharacteristic.properties, BluetoothGattCharacteristic.PROPERTY_NOTIFY)) {
					gattServicesManager?.setNotification(notifyCharacteristic, true)
				}
			} else {
				val errorLogMessage =
					scanActivity.resources.getString(R.string.error_device_config_service_not_available)
				MessageHelper.showLongSnackbar(scanActivity, errorLogMessage)
				Logger.forTag(TAG).error("checkConfigGattServiceExists()--> $errorLogMessage")

				updateStatus(errorLogMessage,-1)
				// Without a device or a listener, the failure is only logged.
				val deviceInfo = configDevice ?: return
				val provisionState = provisioningListener ?: return
				provisionState.onProvisioningFailed(deviceInfo)
			}
		} catch (th: Throwable) {
			Logger.forTag(TAG).logErrorWithThrowable("error", th)
			showError(th.toString())
		}
	}

	/**
	 * Stores the value at offset 0. UINT8 keeps only the low byte, UINT16 two bytes and UINT32
	 * four, low byte first. If the characteristic is not found, nothing is sent.
	 */
	private fun writeIntValue(uuid: UUID, value: Int, type: Int) {
		val characteristic = BleUtils.findCharacteristic(
			gattServicesManager?.gatt, BleUuids.configUuid,
			uuid
		)
		if (characteristic != null) {
			characteristic.setValue(value, type, 0 /* Offset */)
			prepareDataWrite(characteristic)
		}
	}

	/**
	 * Nothing is sent if the characteristic is not found, or on Android 13 and later when
	 * BLUETOOTH_CONNECT is not granted.
	 */
	private fun writeBytes(uuid: UUID, bytes: ByteArray) {
		val characteristic = BleUtils.findCharacteristic(
			gattServicesManager?.gatt, BleUuids.configUuid,
			uuid
		)
		// The value is stored on the characteristic, and prepareDataWrite sends it once; from
		// Android 13 (TIRAMISU) on, that write goes through the byte-array overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (ContextCompat.checkSelfPermission(
					context,
					Manifest.permission.BLUETOOTH_CONNECT
				) != PackageManager.PERMISSION_GRANTED
			) {
				return
			}
			@Suppress("DEPRECATION")
			characteristic?.value = bytes
		} else {
			@Suppress("DEPRECATION")
			characteristic?.value = bytes
		}
		if (characteristic != null) {
			prepareDataWrite(characteristic)
		}
	}

	/**
	 * Writes only characteristics that have the write property bit. pendingUuid records which one
	 * was written, and handleActionsOnUiThread uses it to choose the next step when the status
	 * reply arrives. Without that bit, pendingUuid stays null and a later success reply is
	 * ignored.
	 */
	private fun prepareDataWrite(characteristic: BluetoothGattCharacteristic) {
		pendingUuid = null
		if ((characteristic.properties and PROPERTY_WRITE) > 0) {
			pendingUuid = characteristic.uuid
			writeComplete = false
			extras = null
			val instructionSubmitStatus = gattServicesManager?.writeCharacteristic(characteristic)
			Logger.forTag(TAG).error("prepareBroadcastDataWrite()--> writeCharacteristic $instructionSubmitStatus")
		}
	}

	/**
	 * Starts each run and is entered again on RETRY_CONNECTION. Packet state is cleared first, so
	 * a retry resends everything from the length step.
	 */
	fun startConfiguration(xmlFile: File?, deviceInfo: ConfigDevice?, assetInfo: Content?) {
		this.packetIndex = 0
		this.packetCount = 0
		this.packets = null

		configFile = xmlFile
		configDevice = deviceInfo
		content = assetInfo

		this.device = configDevice?.bluetoothDevice

		// A null file passes this check and goes on to device setup.
		if (configFile != null && !configFile!!.exists()) {
			val errorLogMessage = scanActivity.getString(R.string.unable_to_find_file)
			val configFileName: String? = configFile?.name
			val finalErrorMsg = String.format(errorLogMessage, configFileName)
			updateStatus(finalErrorMsg,-1)

			val deviceInfo: ConfigDevice = configDevice ?: return

			val provisionState = provisioningListener ?: return
			provisionState.onProvisioningFailed(deviceInfo)
		} else {
			// Waits three seconds on the main thread before connecting; the run then proceeds
			// through the broadcasts.
			Handler(Looper.getMainLooper()).postDelayed({ this.startDeviceConfig() }, 3000)
		}
	}

	/**
	 * True only if every bit of flag is also set in properties.
	 */
	private fun hasFlag(properties: Int, flag: Int): Boolean {
		return (properties and flag) == flag
	}

	/**
	 * Characteristic of the last accepted write, used to choose the next step on a success reply.
	 * The control characteristic leads to the checksum; session or data leads to the next packet.
	 */
	private var pendingUuid: UUID? = null

	/**
	 * Set when the notification reply arrives; a 1200-byte file with 509-byte packets gives
	 * ceil(1200 / 509) = 3.
	 */
	private var packetCount: Int = 0

	private var packets: Array<ByteArray>? = null

	/**
	 * Index of the next packet to send; reaching packetCount means the whole file has been sent.
	 */
	private var packetIndex = 0

	/**
	 * Computed by AppUtils.calculateCheckSum over the whole file and sent once the length is
	 * acknowledged.
	 */
	private var checksum: Int = 0

	// 1:	connect the device (peripheral) to Android device
	// 2:	Receive a broadcast message of service discovery completion from BLEGattServicesManager.
	// 3:	Check the config service, then enable notification for the status characteristic
	// 4:	once notification is enabled, split the file into packets and send its total length
	// 5:	after the length is acknowledged, send the checksum
	// 6:	after each acknowledgment, send the next packet until all packets are sent
	private fun handleActionsOnUiThread(data: Bundle?) {
		// Replies for other services are ignored. A descriptor reply starts the transfer, and
		// status replies move it forward.
		scanActivity.runOnUiThread {
			val serviceUuid = UUID.fromString(data?.getString(EXTRA_BYTE_SERVICE_UUID_VALUE))
			if (serviceUuid == BleUuids.configUuid) {
				val uuid = UUID.fromString(data?.getString(EXTRA_BYTE_UUID_VALUE))
				if (BleUuids.clientConfigUuid == uuid) {
					val status = data?.getInt(EXTRA_DEVICE_CONFIG_STATUS_VALUE)
					Logger.forTag(TAG).info("handleActions()--> for enable notification " + status)
					// Only a success reply to the notification enable starts the transfer; any
					// other status does nothing here.
					if (status != null && status == BLE_DEVICE_CONFIG_SUCCESS) {
						try {
							val packet = configFile
							val fileInputStream = FileInputStream(packet)

							val fileByteArray = AppUtils.readAllBytes(fileInputStream)
							this.checksum = AppUtils.calculateCheckSum(fileByteArray)
							val totalLength = fileByteArray.size
							val chunkSize = PACKET_SIZE

							// Rounds up so a partial tail gets its own packet; an empty file gives
							// 0 packets.
							this.packetCount = ceil(totalLength.toDouble() / chunkSize).toInt()
							this.packets = Array<ByteArray>(packetCount) { ByteArray(chunkSize) }

							Logger.forTag(TAG).info(
								"handleActions() " +
										"packetsToSend: $packetCount chunk size: $chunkSize totalLength: $totalLength"
							)

							// Slices the file into consecutive chunks. For 1200 bytes the packets
							// cover bytes 0–508, 509–1017 and 1018–1199; the last one has 182
							// bytes because end is clamped to the file size.
							var start = 0
							var end: Int
							this.packets?.let { packets ->
								packets.forEachIndexed { index, _ ->
									end = start + chunkSize
									if (end > fileByteArray.size) end = fileByteArray.size
									val pkt = fileByteArray.copyOfRange(start, end)
									packets[index] = pkt
									start += chunkSize
								}
							}

							fileInputStream.close() // Ensure closing the FileInputStream

							val format: Int
							// Lengths above 65535 do not fit in two bytes, so four are used: 1200
							// goes as UINT16, 70000 as UINT32.
							if (totalLength > 65535) {
								format = BluetoothGattCharacteristic.FORMAT_UINT32
							} else {
								format = BluetoothGattCharacteristic.FORMAT_UINT16
							}

							// The length's acknowledgment arrives as a STATUS notification with
							// pendingUuid set to the length characteristic.
							writeIntValue(BleUuids.controlCharacteristicUuid, totalLength, format)
						} catch (e: Exception) {
							e.printStackTrace()
							showError(e.toString())
						}
					}
				} else if (BleUuids.statusCharacteristicUuid == uuid) {
					// A status reply counts only after WRITE_SUCCESS for the current write; the
					// case where the reply arrives first is handled through the extras replay.
					if (writeComplete) {
						val status = data?.getInt(EXTRA_DEVICE_CONFIG_STATUS_VALUE)
						Logger.forTag(TAG).info("handleActions() status: $status")
						if (status == BLE_DEVICE_CONFIG_SUCCESS) {
							// No accepted write is pending, so the reply is ignored.
							if (pendingUuid == null) return@runOnUiThread

							if (BleUuids.controlCharacteristicUuid == pendingUuid) {
								writeIntValue(
									BleUuids.sessionUuid,
									this.checksum,
									BluetoothGattCharacteristic.FORMAT_UINT8
								)
							} else if (BleUuids.sessionUuid == pendingUuid || pendingUuid == BleUuids.dataCharacteristicUuid) {
								// Sends one packet per acknowledgment, each passed through
								// AppUtils.encodePacket first. With 3 packets, the acks of the
								// checksum and of packets 0 and 1 send packets 0, 1 and 2, and the
								// ack of packet 2 ends the run.
								if (this.packets != null && this.packetIndex < packetCount) {
									val initialDataPacket: ByteArray = AppUtils.encodePacket(this.packets!![this.packetIndex])
									writeBytes(BleUuids.dataCharacteristicUuid, initialDataPacket)

									Logger.forTag(TAG).error(" current packet--> " + this.packetIndex + " remaining-->" + (packetCount - this.packetIndex))

									this.packetIndex++
								} else {
									// Reached on the ack after the last packet, or right after the
									// checksum ack when the file was empty.
									val successCondition = context.getString(R.string.txt_provisioning_success_log_msg)
									Logger.forTag(TAG).info(successCondition)
									updateStatus(successCondition,1)
									val deviceInfo = configDevice
									deviceInfo?.let { provisioningDevice ->
										val provisioningState = provisioningListener
										provisioningState?.onProvisioningSucceeded(provisioningDevice)
									}
								}
							}
						} else if (status == BLE_DEVICE_CONFIG_INTERNAL_ERROR) {
							val errorLogMessage = context.getString(R.string.config_status_internal_error)
							MessageHelper.showLongSnackbar(context, errorLogMessage)
							updateStatus(errorLogMessage,-1)
							val deviceInfo = configDevice
							if (deviceInfo != null) {
								val provisionState = provisioningListener
								provisionState?.onProvisioningFailed(deviceInfo)
							}
						} else if (status == BLE_DEVICE_CONFIG_BAD_LENGTH_ERROR) {
							val errorLogMessage = context.getString(R.string.config_status_bad_length_error)
							MessageHelper.showLongSnackbar(context, errorLogMessage)
							updateStatus(errorLogMessage,-1)
							val deviceInfo = configDevice
							if (deviceInfo != null) {
								val provisionState = provisioningListener
								provisionState?.onProvisioningFailed(deviceInfo)
							}
						} else if (status == BLE_DEVICE_CONFIG_TIMEOUT) {
							val errorLogMessage = context.getString(R.string.config_status_time_out)
							MessageHelper.showLongSnackbar(context, errorLogMessage)
							updateStatus(errorLogMessage,-1)
							val deviceInfo = configDevice
							if (deviceInfo != null) {
								val provisionState = provisioningListener
								provisionState?.onProvisioningFailed(deviceInfo)
							}
						} else if (status == BLE_DEVICE_CONFIG_INVALID_PACKET_ERROR) {
							val errorLogMessage = context.getString(R.string.config_status_invalid_packet_error)
							MessageHelper.showLongSnackbar(context, errorLogMessage)
							updateStatus(errorLogMessage,-1)
							val deviceInfo = configDevice
							if (deviceInfo != null) {
								val provisionState = provisioningListener
								provisionState?.onProvisioningFailed(deviceInfo)
							}
						} else if (status == BLE_DEVICE_CONFIG_BAD_CHECKSUM_ERROR) {
							val errorLogMessage = context.getString(R.string.config_status_bad_checksum_error)
							MessageHelper.showLongSnackbar(context, errorLogMessage)
							updateStatus(errorLogMessage,-1)
							val deviceInfo = configDevice
							if (deviceInfo != null) {
								val provisionState = provisioningListener
								provisionState?.onProvisioningFailed(deviceInfo)
							}
						} else if (status == BLE_DEVICE_CONFIG_OUT_OF_MEMORY) {
							val errorLogMessage = context.getString(R.string.config_status_out_of_memory)
							MessageHelper.showLongSnackbar(context, errorLogMessage)
							updateStatus(errorLogMessage,-1)
							val deviceInfo = configDevice
							if (deviceInfo != null) {
								val provisionState = provisioningListener
								provisionState?.onProvisioningFailed(deviceInfo)
							}
						} else if (status == BLE_DEVICE_CONFIG_UNABLE_TO_PROCESS_XML_CONFIG_ERROR) {
							val errorLogMessage = context
									.getString(R.string.config_status_unable_to_process_xml_config_error)
							MessageHelper.showLongSnackbar(context, errorLogMessage)
							updateStatus(errorLogMessage,-1)
							val deviceInfo = configDevice
							if (deviceInfo != null) {
								val provisionState = provisioningListener
								provisionState?.onProvisioningFailed(deviceInfo)
							}
						} else if (status == BLE_DEVICE_CONFIG_UNKNOWN_ERROR) {
							val errorLogMessage = context.getString(R.string.config_status_unknown_error)
							MessageHelper.showLongSnackbar(context, errorLogMessage)
							updateStatus(errorLogMessage,-1)
							val deviceInfo = configDevice
							if (deviceInfo != null) {
								val provisionState = provisioningListener
								provisionState?.onProvisioningFailed(deviceInfo)
							}
						}
					}
				}
			}
		}
	}


	/**
	 * Created on the first log write.
	 */
	private val logsRepository: LogsRepository by lazy { LogsRepository(scanActivity.application) }

	/**
	 * Operation id of the run whose log row is already written.
	 */
	private var loggedOperationId: String? = null

	/**
	 * Writes the run's log row: 1 for success, -1 for failure. A run (one session id) gets one
	 * row, so a disconnect reported after the outcome adds none.
	 */
	private fun updateStatus(message: String, status: Int) {
		val deviceInfo = configDevice
		val operationId = deviceInfo?.sessionId
		// With a null sessionId no row is skipped, and the marker is reset to null.
		if (operationId != null && operationId == loggedOperationId) return
		loggedOperationId = operationId
		val bluetoothDevice = deviceInfo?.bluetoothDevice
		// The device name is read only before Android 12 or when BLUETOOTH_CONNECT is granted;
		// otherwise the row has no gateway name.
		val gatewayName = if (bluetoothDevice != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
					ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)
		) bluetoothDevice.name else null
		val log = ProvLog(
			message = message,
			gatewayName = gatewayName,
			gatewaySNo = deviceInfo?.let { AppUtils.getDeviceDisplayName(it, context) },
			timestamp = System.currentTimeMillis(),
			profileName = content?.name,
			provisioningFile = configFile?.name,
			provisionStatus = status,
			provisionVia = 1,
			operationId = operationId
		)
		logsRepository.insertLog(log)
	}

	/**
	 * Function to show error message
	 */
	fun showError(result: String) {
		// Logs the text as a failure and reports the run as failed; the exception paths of the
		// transfer end here.
		updateStatus(result,-1)
		val deviceInfo = configDevice
		if (deviceInfo != null) {
			val provisionState = provisioningListener

			provisionState?.onProvisioningFailed(deviceInfo)
		}
	}

	companion object {
		private val TAG: String =
			"CONFIGURE." + BleConfigInteractor::class.java.getSimpleName()

		/**
		 * Tested by prepareDataWrite; a characteristic without this bit is never written.
		 */
		private val PROPERTY_WRITE = 0x08

		// Payload size of one data packet
		private const val PACKET_SIZE = 509

		/**
		 * These action strings must match the ones the GATT service broadcasts and
		 * BleUtils.buildIntentFilter registers.
		 */
		private const val ACTION_BLE_SERVICE_DISCONNECT = "com.garlafen.app.torvinia.service.action.BLE_SERVICE_DISCONNECT"
		private const val ACTION_GATT_DISCONNECTED = "com.garlafen.app.torvinia.ACTION_GATT_DISCONNECTED"
		private const val ACTION_GATT_RETRY_CONNECTION = "com.garlafen.app.torvinia.ACTION_GATT_RETRY_CONNECTION"
		private const val ACTION_GATT_SERVICES_DISCOVERED = "com.garlafen.app.torvinia.ACTION_GATT_SERVICES_DISCOVERED"
		private const val ACTION_DATA_AVAILABLE = "com.garlafen.app.torvinia.ACTION_DATA_AVAILABLE"
		private const val ACTION_WRITE_SUCCESS = "android.bluetooth.device.action.ACTION_WRITE_SUCCESS"
		private const val ACTION_WRITE_FAILED = "android.bluetooth.device.action.ACTION_WRITE_FAILED"
		private const val ACTION_GATT_SERVICE_DISCOVERY_UNSUCCESSFUL =
			"com.garlafen.app.torvinia.ACTION_GATT_SERVICE_DISCOVERY_UNSUCCESSFUL"

		private const val EXTRA_BYTE_SERVICE_UUID_VALUE = "com.garlafen.app.torvinia.services.EXTRA_BYTE_SERVICE_UUID_VALUE"
		private const val EXTRA_BYTE_UUID_VALUE = "com.garlafen.app.torvinia.services.EXTRA_BYTE_UUID_VALUE"
		private const val EXTRA_DEVICE_CONFIG_STATUS_VALUE =
			"com.garlafen.app.torvinia.services.EXTRA_DEVICE_CONFIG_STATUS_VALUE"

		/**
		 * Values carried in EXTRA_DEVICE_CONFIG_STATUS_VALUE. 0 moves the transfer forward, and 1
		 * to 8 end it as failed, each with its own message.
		 */
		private const val BLE_DEVICE_CONFIG_SUCCESS = 0
		private const val BLE_DEVICE_CONFIG_TIMEOUT = 1
		private const val BLE_DEVICE_CONFIG_BAD_CHECKSUM_ERROR = 2
		private const val BLE_DEVICE_CONFIG_BAD_LENGTH_ERROR = 3
		private const val BLE_DEVICE_CONFIG_INVALID_PACKET_ERROR = 4
		private const val BLE_DEVICE_CONFIG_UNABLE_TO_PROCESS_XML_CONFIG_ERROR = 5
		private const val BLE_DEVICE_CONFIG_OUT_OF_MEMORY = 6
		private const val BLE_DEVICE_CONFIG_INTERNAL_ERROR = 7
		private const val BLE_DEVICE_CONFIG_UNKNOWN_ERROR = 8
	}
}
