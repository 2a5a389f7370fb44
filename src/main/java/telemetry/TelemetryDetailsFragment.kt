/*
 * Shows a list of telemetry entries passed in through the fragment's arguments, filtered as the
 * user types in a search box in the options menu. newInstance puts the list into the arguments
 * bundle, and onCreate reads it back. onViewCreated drops null entries and gives the rest to a
 * TelemetryItemAdapter, which also receives this fragment. Each change to the search text goes to
 * the adapter's filter. setEmptyViewVisible switches between the list and the empty text.
 */
package telemetry

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.ui.binding.TelemetryDetailBinding
import com.garlafen.garbevo.R
import model.TelemetryItem
import qa.TelemetryItemAdapter

/**
 * The entries of one telemetry section or node, filtered by the search box. An entry with children
 * opens a further TelemetryDetailsActivity.
 */
class TelemetryDetailsFragment : BaseFragment() {

    lateinit var binding: TelemetryDetailBinding
    private var items: List<TelemetryItem?>? = null
    private var adapter: TelemetryItemAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The class-typed getParcelableArrayList exists only from API 33 (TIRAMISU), so older
        // releases use the deprecated untyped form.
        items = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelableArrayList(TELEMETRY_ITEMS, TelemetryItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelableArrayList(TELEMETRY_ITEMS)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TelemetryDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument list, or one holding only nulls, gives an empty list, so the empty
        // text shows instead of the list.
        val list = items?.filterNotNull() ?: emptyList()
        binding.detailList.layoutManager = LinearLayoutManager(requireContext())
        binding.detailList.addItemDecoration(
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        )
        adapter = TelemetryItemAdapter(list, this)
        binding.detailList.adapter = adapter
        setEmptyViewVisible(list.isEmpty())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_telemetry, menu)
        val searchView = menu.findItem(R.id.action_search).actionView as SearchView?
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean = false

            // Every keystroke filters the list again; before onViewCreated has run, adapter is
            // still null and the change is ignored.
            override fun onQueryTextChange(newText: String): Boolean {
                adapter?.filter?.filter(newText)
                return true
            }
        })
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Needs binding, which is set only in onCreateView; calling it earlier throws because the
     * lateinit property is not yet initialized.
     */
    fun setEmptyViewVisible(visible: Boolean) {
        binding.emptyText.visibility = if (visible) View.VISIBLE else View.GONE
        binding.detailList.visibility = if (visible) View.GONE else View.VISIBLE
    }

    companion object {
        private const val TELEMETRY_ITEMS = "telemetry_items"

        fun newInstance(items: ArrayList<TelemetryItem?>?): TelemetryDetailsFragment {
            val fragment = TelemetryDetailsFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList(TELEMETRY_ITEMS, items)
            fragment.arguments = bundle
            return fragment
        }
    }
}
