/*
 * RecyclerView adapter that lists scanned gateways and lets the user select them for provisioning.
 * Selection is stored as the isSelected flag on each ConfigDevice in the list passed in, which is
 * held directly rather than copied. The selection methods change flags but never notify the
 * adapter, so callers must refresh the view afterwards. Binding combines each gateway's status
 * with the hosting activity's isProvisioning() and the listener's selection mode.
 */
package ble.config

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.provisioning.model.ConfigDevice
import app.ui.binding.DevicePickerListItemBinding
import app.ui.util.AppUtils
import com.garlafen.garbevo.R
import com.garlafen.csf.ui.configure.DeviceScanActivity
import java.util.Locale

class GatewayAdapter(
    mContext: Context,
    scannedGateways: ArrayList<ConfigDevice>,
    private val listener: SelectionListener
) : RecyclerView.Adapter<GatewayAdapter.GatewayViewHolder>() {

    /**
     * onBindViewHolder casts this to DeviceScanActivity, so the adapter must be built with that
     * activity.
     */
    private val context: Context = mContext
    private val gateways: ArrayList<ConfigDevice> = scannedGateways

    companion object

    class GatewayViewHolder(val binding: DevicePickerListItemBinding) : RecyclerView.ViewHolder(binding.root)

    interface SelectionListener {
        fun isSelectionMode(): Boolean
    }

    fun clearSelection() {
        for (gateway in gateways) {
            gateway.isSelected = false
        }
    }

    /**
     * Flips the flag at position, which must be in range, then recounts the whole list. For
     * example, with one of three selected, toggling another returns 2.
     */
    fun toggleSelection(position: Int): Int {
        gateways[position].let {
            it.isSelected = !it.isSelected
        }
        var count = 0
        for (gateway in gateways) {
            if (gateway.isSelected) {
                count++
            }
        }
        return count
    }

    /**
     * Returns the list size when selecting and 0 when clearing.
     */
    fun setAllSelected(selected: Boolean): Int {
        var count = 0
        for (gateway in gateways) {
            gateway.isSelected = selected
            if (selected) {
                count++
            }
        }
        return count
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GatewayViewHolder {
        val binding = DevicePickerListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GatewayViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GatewayViewHolder, position: Int) {
        val gateway = gateways[position]
        var gatewayName = AppUtils.getDeviceDisplayName(gateway, holder.itemView.context) + " ".uppercase(Locale.ROOT)
        val isProvisioning = (context as DeviceScanActivity).isProvisioning()

        holder.binding.imgCheck.setImageResource(
            when {
                gateway.isSelected -> {
                    // A selected gateway that already succeeded shows the disabled checkbox image
                    // instead of the checked one.
                    if (gateway.status == 1) {
                        R.mipmap.checkbox_disabled
                    } else {
                        R.mipmap.checkbox_on
                    }
                }
                else -> R.mipmap.checkbox_off
            }
        )

        // Status: 2 in progress, 3 waiting, 1 succeeded, -1 failed, 0 idle
        when (gateway.status) {
            // Statuses 2, 3 and 1 always lock the checkbox. Status 2 adds no text suffix and shows
            // the progress dots.
            2 -> {
                holder.binding.dotProgressBar.visibility = View.VISIBLE
                holder.binding.imgCheck.isEnabled = false
            }
            3 -> {
                gatewayName += context.getResources().getString(R.string.txt_provisioning_waiting_log_msg)
                holder.binding.dotProgressBar.visibility = View.GONE
                holder.binding.imgCheck.isEnabled = false
            }
            1 -> {
                gatewayName += context.getResources().getString(R.string.txt_provisioning_success_log_msg)
                holder.binding.dotProgressBar.visibility = View.GONE
                holder.binding.imgCheck.isEnabled = false
            }
            -1 -> {
                gatewayName += context.getResources().getString(R.string.txt_provisioning_failed_log_msg)
                holder.binding.dotProgressBar.visibility = View.GONE
                // Failed and idle gateways can be selected again only while no provisioning run is
                // active.
                holder.binding.imgCheck.isEnabled = !isProvisioning
            }
            0 -> {
                holder.binding.dotProgressBar.visibility = View.GONE
                holder.binding.imgCheck.isEnabled = !isProvisioning
            }
        }

        holder.binding.deviceName.text = gatewayName
        // Outside selection mode the checkbox is hidden, and the row is highlighted only when
        // selection mode is on and the gateway is selected.
        holder.binding.imgCheck.visibility = if (listener.isSelectionMode()) View.VISIBLE else View.GONE
        holder.itemView.setBackgroundResource(
            if (listener.isSelectionMode() && gateway.isSelected) R.color.selected else R.color.white
        )
    }

    /**
     * Item ids equal positions, so an id changes whenever an item shifts.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getItemCount(): Int = gateways.size
}
