/*
 * Shows power outlets from a key-to-outlet map in a RecyclerView, with text search and
 * multi-select. The full map sits in allOutlets, and filteredOutlets holds the set currently
 * shown. Every position-based lookup, including binding, clicks and the fragment's getOutletAt and
 * toggleSelected calls, indexes into the key iteration order of filteredOutlets. Selection lives
 * in each PowerOutlet's selected flag, so it is shared with whoever holds the same objects. The
 * adapter calls back into the fragment to open details, show the action sheet and report an empty
 * result.
 */
package app.outlet

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import app.model.PowerOutlet
import app.session.SessionPrefs
import app.ui.binding.ListItemPowerOutletBinding
import com.garlafen.garbevo.R
import java.util.Locale

    class OutletSearchAdapter(
        private var allOutlets: HashMap<String, PowerOutlet>,
        private val fragment: PowerOutletsFragment

    ) : RecyclerView.Adapter<OutletSearchAdapter.OutletViewHolder>(), Filterable {

        // === UI State ===

        private var filteredOutlets = allOutlets
        /**
         * Controls whether the checkbox icons are shown. Only setCheckVisible and clearSelection
         * change it, and neither redraws rows.
         */
        private var checkVisible = false

        class OutletViewHolder(val binding: ListItemPowerOutletBinding) :
            RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OutletViewHolder {
            val binding = ListItemPowerOutletBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            val holder = OutletViewHolder(binding)
            holder.itemView.setOnClickListener {
                // The holder can lose its position between layout and the tap. The position passed
                // on indexes the filtered map, not allOutlets.
                if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) fragment.openOutletDetail(holder.bindingAdapterPosition)
            }
            return holder
        }

        override fun onBindViewHolder(holder: OutletViewHolder, position: Int) {
            // elementAt walks the key set, so each bind costs time linear in the map size. Row
            // order is HashMap iteration order, not sorted.
            val key = filteredOutlets.keys.elementAt(position)
            val outlet = filteredOutlets[key]
            // === Selection / Check Icon ===
            val checkRes = if (outlet?.selected == true) {
                R.mipmap.checkbox_on
            } else {
                R.mipmap.checkbox_off
            }
            holder.binding.imgPowerOutletSelect.setImageResource(checkRes)

            // === Visibility Logic ===
            holder.binding.imgPowerOutletSelect.visibility =
                if (checkVisible) View.VISIBLE else View.GONE
            holder.binding.tvPowerOutletName.text = outlet?.outletName
            holder.binding.imgPoState.setImageResource(
                if (outlet?.state.equals("On", ignoreCase = true))
                    R.mipmap.connected
                else
                    R.mipmap.disconnected
            )
            // Keys have the form "<prefix>_<port>"; the port is shown after the label
            val powerOutletPort = if (TextUtils.isEmpty(key)) {
                "-"
            } else {
                val split = key.split("_")
                // For example, key "pdu_3" splits to ["pdu","3"] and shows "3". Key "a_b_c" shows
                // "b", and a key without "_" shows "-".
                if (split.size > 1) split[1] else "-"
            }
            holder.binding.tvPowerOutletPort.text = java.lang.String.format(
                "%s%s",
                holder.itemView.resources.getString(R.string.properties_outlet),
                powerOutletPort
            )

            val context = fragment.requireContext()
            // The permission flag is read from session prefs on every bind. When it is absent, the
            // default of false hides the menu icon.
            val isAdminMember = SessionPrefs.getBoolean(context, "per_dm_csf_outlets", false)

            val operationAllowed = isAdminMember && !fragment.getSelectionMode()
            // INVISIBLE keeps the icon's space in the row, so row layout does not shift when the
            // icon is hidden.
            holder.binding.imgPoMore.visibility =
                if (operationAllowed) View.VISIBLE else View.INVISIBLE
            holder.itemView.setBackgroundResource(
                if (fragment.getSelectionMode() && outlet?.selected == true) {
                    R.color.selected
                } else {
                    R.color.white
                }
            )
            // The listener captures the outlet from this bind, not a position, so it acts on that
            // object even after a refilter.
            holder.binding.imgPoMore.setOnClickListener {
                onSelectClick(
                    outlet,
                    it
                )
            }
        }

        override fun getItemCount(): Int {
            return filteredOutlets.size
        }

        private fun onSelectClick(item: PowerOutlet?, v: View) {
            // Clearing the selection first leaves the tapped outlet as the only selected one in
            // the filtered set. The sheet is then given an action id that depends on whether the
            // outlet's state reads "On".
            clearSelection()
            item?.selected = true
            fragment.showBottomSheet(if (item?.state.equals("On", true)) R.id.action_on else R.id.action_off)
        }


        override fun getFilter(): Filter {
            return object : Filter() {
                override fun performFiltering(constraint: CharSequence): FilterResults {
                    // An empty query returns the allOutlets instance itself, so filteredOutlets
                    // then refers to the same map object.
                    val query = if (TextUtils.isEmpty(constraint)) {
                        allOutlets
                    } else {
                        // The query is lowercased here, and filterOutlets lowercases name and
                        // state the same way.
                        val searchString = constraint.toString().lowercase(Locale.getDefault())
                        filterOutlets(searchString)
                    }
                    val results = FilterResults()
                    results.values = query
                    return results
                }

                @SuppressLint("NotifyDataSetChanged")
                override fun publishResults(constraint: CharSequence, results: FilterResults) {
                    // The shown set is swapped as a whole, the empty view is updated, and all rows
                    // are redrawn.
                    filteredOutlets = results.values as HashMap<String, PowerOutlet>
                    fragment.updateEmptyView(filteredOutlets.isEmpty())
                    notifyDataSetChanged()
                }
            }
        }

        private fun filterOutlets(searchString: String): HashMap<String, PowerOutlet> {
            val filteredMap = HashMap<String, PowerOutlet>()
            for (key in allOutlets.keys) {
                val outlet = allOutlets.getValue(key)
                val nameMatches =
                    outlet.outletName?.lowercase(Locale.getDefault())?.contains(searchString) == true
                val stateMatches =
                    outlet.state?.lowercase(Locale.getDefault())?.contains(searchString) == true
                // The load is compared by its string form with no lowercasing. A query of "5"
                // matches any load whose text contains a 5.
                val loadMatches = outlet.loadAmps.toString().contains(searchString)

                if (nameMatches || loadMatches || stateMatches) {
                    filteredMap[key] = outlet
                }
            }
            return filteredMap
        }

         /**
          * Changes only the filtered outlets and returns their count when selecting, or 0 when
          * clearing. Rows are not redrawn here.
          */
         fun selectAll(value: Boolean): Int {
            var count = 0
            for (k in filteredOutlets.keys) {
                val item = filteredOutlets[k]
                item?.selected = value
                if (value) count++
            }
            return count
        }

        @SuppressLint("NotifyDataSetChanged")
        fun updateOutlets(updatedOutlets: HashMap<String, PowerOutlet>) {
            // Equal sizes are taken to mean no filter is active, so both maps are replaced by the
            // new one.
            if (allOutlets.size == filteredOutlets.size) {
                allOutlets = updatedOutlets
                filteredOutlets = updatedOutlets
                notifyDataSetChanged()
            } else {
                allOutlets = updatedOutlets
                for (s in filteredOutlets.keys) {
                    // Only outlets already shown are refreshed from the new map. getValue throws
                    // if a shown key is missing from it. Replacing the value of an existing key
                    // does not change the key set being iterated.
                    filteredOutlets[s] = allOutlets.getValue(s)
                    val pos = filteredOutlets.keys.indexOf(s)
                    // indexOf recomputes the row position of each key, which costs time linear in
                    // the map size.
                    notifyItemChanged(pos)
                }
            }
        }

        /* Turn Off selection */
        fun clearSelection() {
            for (s in filteredOutlets.keys) filteredOutlets[s]?.selected = false
            checkVisible = false
        }

        fun getOutletAt(position: Int): PowerOutlet? {
            val key = getOutletKeyAt(position)
            return filteredOutlets[key]
        }

        /* Toggle Switch */
        fun toggleSelected(position: Int): Int {
            val key = getOutletKeyAt(position)
            val latestOutlet: PowerOutlet? = filteredOutlets[key]
            latestOutlet?.let {
                latestOutlet.selected = !latestOutlet.selected
            }
            // The count covers every selected outlet in the filtered set, not only the toggled
            // one.
            return filteredOutlets.values.count { it.selected }
        }

        fun getOutletKeyAt(position: Int): String {
            // elementAt throws for a position outside the filtered set.
            return filteredOutlets.keys.elementAt(position)
        }

        /* Get Selected Outlet */
        fun getSelectedOutlets(): ArrayMap<String, PowerOutlet> {
            // The result is a new map holding only the selected entries, but the entries point to
            // the same outlet objects.
            val newHashmap = ArrayMap<String, PowerOutlet>()
            for (s in filteredOutlets.keys) {
                val item = filteredOutlets[s]
                if (item?.selected == true) newHashmap[s] = item
            }
            return newHashmap
        }

        fun setCheckVisible(visible: Boolean) {
            checkVisible = visible

        }
    }
