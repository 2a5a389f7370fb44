/*
 * Renders provisioning logs as rows whose appearance depends on the owning LogsFragment's
 * isSelectionMode flag and on each log's isSelected flag. Together these decide whether the status
 * icon or the checkbox is shown and which background the row gets. onBindViewHolder builds the
 * message from an optional gateway name and serial number followed by a success or failure string.
 * Outside selection mode, a tap on the row goes to logsFragment.openLogDetail. LogDiffCallback
 * matches rows by log id.
 */
package app.logs

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.provisioning.model.ProvLog
import com.garlafen.garbevo.R
import com.garlafen.csf.ui.custom.CustomFontTextView

/**
 * Adapter for the list of provisioning logs
 * */
class LogsAdapter(private val logsFragment: LogsFragment) : ListAdapter<ProvLog, LogsAdapter.LogViewHolder>(diffCallback) {

    override fun onBindViewHolder(holder: LogViewHolder, position: Int) {
        // A null item ends the bind early, before any view on the row is touched.
        val log = getItem(position) ?: return
        holder.bind(log)

        // Only a provisionStatus of -1 counts as a failure; any other value, including 0, gets the
        // success text and icon.
        val isFailure = log.provisionStatus == -1
        // Empty or null name and serial parts are skipped; for example, name "Hub" and serial "A1"
        // give "Hub: A1: " followed by the status string.
        val message = StringBuilder()
        if (!TextUtils.isEmpty(log.gatewayName)) {
            message.append(log.gatewayName).append(": ")
        }
        if (!TextUtils.isEmpty(log.gatewaySNo)) {
            message.append(log.gatewaySNo).append(": ")
        }
        message.append(
            logsFragment.getString(
                if (isFailure) R.string.txt_provisioning_failed_log_msg
                else R.string.txt_provisioning_success_log_msg
            )
        )

        holder.getMessage().text = message.toString()
        holder.getStatus().setImageResource(
            if (isFailure) R.drawable.ic_failure else R.drawable.ic_success
        )
        // The status icon and the checkbox exclude each other, so exactly one of them is visible,
        // depending on selection mode.
        holder.getStatus().visibility = if (logsFragment.isSelectionMode) View.GONE else View.VISIBLE
        holder.getCheck().visibility = if (logsFragment.isSelectionMode) View.VISIBLE else View.GONE
        holder.getCheck().setImageResource(
            if (log.isSelected) R.mipmap.checkbox_on else R.mipmap.checkbox_off
        )
        // The highlight applies only in selection mode, so a log still flagged as selected looks
        // normal outside it. Every bind sets the background because recycled rows keep their old
        // state.
        holder.itemView.setBackgroundResource(
            if (logsFragment.isSelectionMode && log.isSelected) R.color.selected else R.color.white
        )
        // Outside selection mode a tap opens this row's log; in selection mode it only toggles.
        holder.itemView.setOnClickListener { if (!logsFragment.isSelectionMode) logsFragment.openLogDetail(log) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.logs_list_item, parent, false)
        return LogViewHolder(view)
    }

    /**
     * The three child views are looked up once, when the holder is created, so each bind only
     * reads the stored references.
     */
    class LogViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val messageView: CustomFontTextView
        private val checkView: ImageView
        private val statusView: ImageView
        private var item: ProvLog? = null

        init {
            messageView = itemView.findViewById(R.id.tv_log_message)
            checkView = itemView.findViewById(R.id.img_check_log)
            statusView = itemView.findViewById(R.id.img_log_status)
        }

        fun bind(log: ProvLog) {
            this.item = log // the provLog item assigned into the view
        }

        fun getMessage(): CustomFontTextView {
            return messageView
        }

        fun getCheck(): ImageView {
            return checkView
        }

        fun getStatus(): ImageView {
            return statusView
        }
    }

    companion object {
        val diffCallback = LogDiffCallback()

        /**
         * Rows are the same item when their ids match, but they have the same contents only when
         * both are the same ProvLog instance. A new object with equal fields therefore counts as
         * changed and is rebound.
         */
        class LogDiffCallback : DiffUtil.ItemCallback<ProvLog>() {
            override fun areItemsTheSame(oldItem: ProvLog, newItem: ProvLog): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: ProvLog, newItem: ProvLog): Boolean {
                return oldItem === newItem
            }
        }
    }
}
