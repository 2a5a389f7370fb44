/*
 * Shows a list of legal documents and opens WebViewActivity for the one tapped, passing a numeric
 * legal_doc_type extra. onViewCreated reads a stored on-premises flag, builds Option titles from
 * string resources and hands them to AboutAdapter. The click listener maps the tapped position
 * back to that same list and compares its title with the resources to pick the document type.
 */
package com.garlafen.csf.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import com.garlafen.garbevo.R
import com.garlafen.csf.ui.activity.WebViewActivity
import app.ui.binding.FragmentAboutBinding
import app.menu.AboutAdapter
import app.session.SessionPrefs
import app.ui.util.RecyclerItemClickListener

class AboutFragment : BaseFragment() {

    lateinit var binding: FragmentAboutBinding

    companion object {
        fun newInstance(): AboutFragment {
            val args = Bundle()
            val fragment = AboutFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentAboutBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        // Defaults to false when nothing is stored, so the fuller three-item list is shown.
        val isOnOnPremSetupType = SessionPrefs.getBoolean(
            context,
            "com.garlafen.garbevo_is_on_prim_setup_type",
            false
        )
        val options = ArrayList<Option>()

        var option = getString(R.string.title_license_agreement)
        options.add(Option(option))
        // On-premises setups get only the license agreement, so the list has one entry and tapping
        // position 0 sends legal_doc_type 1.
        if (!isOnOnPremSetupType) {
            option = getString(R.string.title_privacy_policy)
            options.add(Option(option))
            option = getString(R.string.title_terms_of_services)
            options.add(Option(option))
        }

        val mContext = view.context
        val menuAdapter = AboutAdapter(options)
        binding.rvList.layoutManager = LinearLayoutManager(mContext)
        binding.rvList.addItemDecoration(DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL))
        binding.rvList.itemAnimator = DefaultItemAnimator()
        // The listener reads options directly rather than asking the adapter, so options and the
        // adapter's list must hold the same titles in the same order.
        binding.rvList.addOnItemTouchListener(RecyclerItemClickListener(activity, binding.rvList, object: RecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View?, whichItem: Int) {
                val intentAbout = Intent()
                intentAbout.setClassName(requireContext(), WebViewActivity::class.java.name)
                val selectedItem: Option = options[whichItem]
                val option = selectedItem.option
                // The type is chosen by title text, not by position: license agreement is 1,
                // privacy policy is 2 and terms of services is 3.
                if (option == getString(R.string.title_license_agreement)) {
                    intentAbout.putExtra(
                        "legal_doc_type",
                        1
                    )
                } else if (option == getString(R.string.title_privacy_policy)) {
                    intentAbout.putExtra(
                        "legal_doc_type",
                        2
                    )
                } else if (option == getString(R.string.title_terms_of_services)) {
                    intentAbout.putExtra(
                        "legal_doc_type",
                        3
                    )
                }
                startActivity(intentAbout)
            }

            override fun onItemLongClick(view: View?, whichItem: Int) {}
        }))
        binding.rvList.adapter = menuAdapter

    }

    /**
     * Wraps one display title, and that string is the key the click handler matches against.
     */
    class Option(val option: String)

}
