/*
 * Opens the properties screen. It reads a search result and a list of Tag values from the intent,
 * shows a toolbar with a back icon and hosts a PropertiesFragment given both values.
 */
package com.garlafen.csf.ui.consolemanager.properties

import android.os.Build
import android.os.Bundle
import app.base.BaseActivity
import com.garlafen.garbevo.R
import app.ui.binding.ActivityPropertiesBinding
import app.devicegroup.Tag
import app.model.SearchResult
import app.properties.PropertiesFragment
import app.ui.util.FragmentTransactions

class PropertiesActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityPropertiesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val searchResult: SearchResult?
        val tags: ArrayList<Tag>?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            searchResult = intent.getParcelableExtra("intent_key_search_result", SearchResult::class.java)
            tags = intent.getParcelableArrayListExtra("intent_key_tags", Tag::class.java)
        } else {
            searchResult = intent.getParcelableExtra("intent_key_search_result")
            tags = intent.getParcelableArrayListExtra("intent_key_tags")
        }
        // Setup toolbar
        setupToolbarWithIcon(
            binding.toolbar.toolbar,
            getString(R.string.title_properties),
            true,
            R.mipmap.back_white
        )
        // Setup main fragment
        var propertiesFragment =
            supportFragmentManager.findFragmentById(
                com.garlafen.garbevo.R.id.activity_main_frame_layout
            ) as PropertiesFragment?
        if (propertiesFragment == null) {
            // Created only when the frame holds no fragment. After recreation, the restored
            // PropertiesFragment is reused instead of a second copy being added.
            propertiesFragment = PropertiesFragment.newInstance(searchResult, tags)
            FragmentTransactions.addFragment(
                supportFragmentManager, propertiesFragment,
                com.garlafen.garbevo.R.id.activity_main_frame_layout
            )
        }
    }
}
