package poweroutlet

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.PowerOutlet
import app.ui.binding.ListItemPowerOutletDetailBinding
import com.garlafen.garbevo.R

/**
 * The label/value rows of one power outlet: its name, its port (from the outlet key, e.g.
 * "outlet_3" gives "Outlet3") and its state, plus its load in amps when showLoad is set.
 */
class PowerOutletAdapter(
    private var outlet: PowerOutlet,
    private val port: String,
    private val showLoad: Boolean
) : RecyclerView.Adapter<PowerOutletAdapter.RowViewHolder>() {

    class RowViewHolder(val binding: ListItemPowerOutletDetailBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        return RowViewHolder(
            ListItemPowerOutletDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val res = holder.itemView.resources
        val label: String
        val value: String?
        when (position) {
            0 -> {
                label = res.getString(R.string.name)
                value = outlet.outletName
            }
            1 -> {
                label = res.getString(R.string.properties_outlet)
                val split = port.split("_")
                value = if (split.size > 1) res.getString(R.string.properties_outlet) + split[1] else port
            }
            2 -> {
                label = res.getString(R.string.properties_status)
                value = outlet.state
            }
            else -> {
                label = res.getString(R.string.outlet_load)
                value = outlet.loadAmps.toString()
            }
        }
        holder.binding.outletNameText.text = label
        holder.binding.outletStateText.text = if (TextUtils.isEmpty(value)) "-" else value
    }

    override fun getItemCount(): Int = if (showLoad) 4 else 3

    /**
     * Shows the outlet's new name, state and load from a status update of its device.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateOutlet(outlet: PowerOutlet) {
        this.outlet = outlet
        notifyDataSetChanged()
    }
}
