/*
 * Fixed UUIDs that identify the GATT services, characteristics and descriptor used when
 * configuring a gateway, plus two string keys. Callers pass these UUIDs to
 * BleUtils.findCharacteristic or compare them against discovered services. UUIDs of the form
 * 0000xxxx-0000-1000-8000-00805f9b34fb use the Bluetooth base UUID; the rest are full 128-bit
 * values.
 */
package ble.config

import java.util.UUID

object BleUuids {
    /**
     * The four base-UUID entries belong to the standard Device Information service and its
     * characteristics.
     */
    val deviceInfoServiceUuid: UUID = UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb")
    val manufacturerNameUuid: UUID = UUID.fromString("00002A29-0000-1000-8000-00805f9b34fb")
    val modelNumberUuid: UUID = UUID.fromString("00002A24-0000-1000-8000-00805f9b34fb")
    val systemIdUuid: UUID = UUID.fromString("00002A23-0000-1000-8000-00805f9b34fb")
    /**
     * Two gateway service UUIDs are kept, so lookups may need to try both.
     */
    val gatewayServiceUuid: UUID = UUID.fromString("1cdeb308-c181-11e6-a4a6-cec0c932ce01")
    val gatewayServiceUuidAlt: UUID = UUID.fromString("1a6009a0-dd66-49bb-bb07-12c6b3a0e69e")
    val wifiServiceUuid: UUID = UUID.fromString("6bb1cfdf-c9eb-4a44-9a4d-f9bcc6c02443")
    val scanServiceUuid: UUID = UUID.fromString("9bc7f439-d7ae-4a56-9947-3aff542d5b0b")
    val pairServiceUuid: UUID = UUID.fromString("2c461c73-c687-4e99-822b-476127605933")
    val provisionServiceUuid: UUID = UUID.fromString("98c7b0a6-6cee-4944-a305-861681dfc89a")
    val connectServiceUuid: UUID = UUID.fromString("786e8870-34f4-4b3b-a577-37d1dc5a5873")
    val resetServiceUuid: UUID = UUID.fromString("260cc58e-dfa9-445f-a889-d8d22c887239")
    val provisionCharacteristicUuid: UUID = UUID.fromString("1b7e8251-2877-41c3-b46e-cf057c562023")
    val logCharacteristicUuid: UUID = UUID.fromString("8ac32d3f-5cb9-4d44-bec2-ee689169f626")
    val keyCharacteristicUuid: UUID = UUID.fromString("cac2aba4-edbb-4c4a-bbaf-0a84a5cd93a1")
    val infoCharacteristicUuid: UUID = UUID.fromString("aca0ef7c-eeaa-48ad-9508-19a6cef6b356")
    val stateCharacteristicUuid: UUID = UUID.fromString("40b7de33-93e4-4c8b-a876-d833b415a6ce")
    /**
     * The standard Client Characteristic Configuration descriptor; a client writes it to turn
     * notifications or indications on or off.
     */
    val clientConfigUuid: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    val statusCharacteristicUuid: UUID = UUID.fromString("f0dd799c-c883-4976-96a5-8bb4907f41d6")
    val dataCharacteristicUuid: UUID = UUID.fromString("3bc63add-3b52-4a3f-be47-a048bca248bf")
    val configUuid: UUID = UUID.fromString("24fd0a4f-6809-44ab-9596-523db9ebcd47")
    val controlCharacteristicUuid: UUID = UUID.fromString("60656816-87be-4cd0-9ca7-e8b810e1ec23")
    val sessionUuid: UUID = UUID.fromString("0b8e5a44-3371-4d0c-b38b-56c1e03448f6")
    /**
     * Declared var, so any code can reassign these keys. Sender and receiver must then read the
     * same current value.
     */
    var extraSidValueKey: String = "com.garlafen.app.torvinia.services.EXTRA_SID_VALUE"
    var selectedGatewayFamilyKey: String = "SELECTED_GATEWAY_FAMILY"
}
