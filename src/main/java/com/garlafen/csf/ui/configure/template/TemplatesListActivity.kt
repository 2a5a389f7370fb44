/*
 * Shows a searchable list of templates from TemplateViewModel, lets the user pick one, and after a
 * successful download opens DeviceScanActivity with it. onCreate builds the view model, registers
 * LiveData observers that drive the progress bar, empty text, list and action button, then
 * requests the first page. Typing in the toolbar SearchView updates searchText and posts
 * searchRunnable after searchDelay; performSearch then cancels any load and requests page 0 again,
 * which clears the list and the selection. Clicking the action button asks the view model to
 * download the selection, and the outcome returns through loadingLive.
 */
package com.garlafen.csf.ui.configure.template

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.SystemClock
import android.text.TextUtils
import android.view.Menu
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import app.base.BaseActivity
import app.provisioning.model.Content
import app.provisioning.model.ContentSearchResource
import app.provisioning.model.LtrxGateway
import app.templates.TemplateAdapter
import app.templates.TemplateViewModel
import app.ui.binding.TemplatesListFragmentBinding
import app.ui.util.MessageHelper
import ble.config.BleUuids
import ble.config.ConfigViewModelFactory
import com.garlafen.garbevo.R
import com.garlafen.csf.CSFApp
import com.garlafen.csf.ui.configure.DeviceScanActivity

class TemplatesListActivity : BaseActivity() {
    private lateinit var binding: TemplatesListFragmentBinding
    private lateinit var viewModelFactory: ConfigViewModelFactory
    private lateinit var viewModel: TemplateViewModel

    // 上次搜索操作的时间
    var lastSearchTime: Long = 0
    /**
     * Passed directly as the request offset; every search resets it to 0.
     */
    private var pageIndex: Int = 0
    private var loading: Boolean = false
    private lateinit var templatesAdapter: TemplateAdapter
    /**
     * "*" means no filter: while it holds, createTemplateRequest leaves the search string unset.
     */
    private var searchText: String? = "*"
    /**
     * Used both as the delay before a posted search runs and in performSearch's elapsed-time
     * check.
     */
    val searchDelay: Long = 1000
    private val pageSize: Int = 1000

    // 使用Handler来延迟执行加载操作
    var handler = Handler(Looper.getMainLooper())

    private val searchRunnable: Runnable = Runnable {
        performSearch()
    }

    /**
     * A null message is ignored entirely, so the progress bar keeps its current visibility.
     */
    private fun showErrorAndHideProgress(message: String?) {
        if (message != null) {
            MessageHelper.showSnackbar(applicationContext, message)
            binding.progressBar.visibility = View.GONE
        }
    }

    /**
     * A null list leaves every view untouched; an empty list shows only emptyText, while a
     * non-empty list shows the list and messageText.
     */
    private fun updateTemplates(list: List<Content>?) {
        if (list != null) {
            binding.emptyText.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            binding.recyclerView.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            binding.messageText.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            templatesAdapter.submitList(list)
        }
    }

    /**
     * Called for every loadingLive value; the observer maps null to false, so a null value also
     * shows the failure toast. On success it opens DeviceScanActivity with a fixed gateway and the
     * selected template, then finishes so that back does not return here.
     */
    private fun onDownloadResult(success: Boolean) {
        if (success) {
            val ltrxGateway = LtrxGateway("", "SGX 5150", 1, "", "", "")
            val intent: Intent = Intent(this@TemplatesListActivity, DeviceScanActivity::class.java)
            intent.putExtra(BleUuids.selectedGatewayFamilyKey, ltrxGateway)
            intent.putExtra(
                "selected_template",
                viewModel.selected.value as Parcelable?
            )
            startActivity(intent)
            finish()
        } else {
            MessageHelper.showToast(
                this@TemplatesListActivity,
                resources.getString(R.string.template_download_failed)
            )
        }
    }

    /**
     * A page index of 0 starts a fresh list, so the adapter and the current selection are cleared
     * before the request is built; it needs templatesAdapter to be initialised already.
     */
    private fun createTemplateRequest(localPageIndex: Int): ContentSearchResource {
        // 如果索引等于0 说明需要重新加载列表数据
        if (localPageIndex == 0) {
            loading = false
            templatesAdapter.submitList(emptyList<Content>())
            viewModel.selectTemplate(null)
        } else {
            loading = true
        }

        val request = ContentSearchResource()

        if (searchText != "*") {
            request.setSearchString2(searchText)
        }

        // 设置分页大小
        request.setLimit(pageSize)

        // 设置分页索引
        request.setOffset(localPageIndex)
        request.setType("template")

        return request
    }

    /**
     * Runs from searchRunnable. Example: keystrokes at 0 ms and 800 ms post runs for 1000 ms and
     * 1800 ms; at 1000 ms the check is 1000 > 800+1000-500 = 1300, false, so it is skipped, while
     * at 1800 ms it passes and loads.
     */
    private fun performSearch() {
        // 确保从最后一次搜索操作过去了足够的时间
        if (SystemClock.elapsedRealtime() > lastSearchTime + searchDelay - 500) {
            // Cancels any load still running so that its results do not arrive after the new
            // page-0 request.
            viewModel.cancelLoad()
            pageIndex = 0
            viewModel.loadTemplates(createTemplateRequest(pageIndex))
        }
    }

    private fun setupObservers() {
        // The adapter is created here, so this method must run before the first
        // createTemplateRequest.
        templatesAdapter = TemplateAdapter(viewModel)
        binding.setAdapter(templatesAdapter)
        viewModel.statusMessage.observe(this, Observer<String?> { message: String? ->
            this.showToast(
                message
            )
        })
        viewModel.enabled.observe(
            this,
            Observer<Boolean> { enable: Boolean ->
                this.updateLoading(
                    enable
                )
            })
        viewModel.errorMessage.observe(
            this,
            Observer<String?> { message: String? ->
                this.showErrorAndHideProgress(
                    message
                )
            })
        viewModel.templates.observe(this, Observer<List<Content>?> { devices: List<Content>? ->
            this.updateTemplates(
                devices
            )
        })
        // The action button is shown only while a template is selected.
        viewModel.selected.observe(
            this,
            Observer<Content?> { value: Content? -> this.updateActionButton(value) })
        viewModel.loadingLive.observe(
            this,
            Observer<Boolean?> { success: Boolean? -> this.onDownloadResult(success == true) })
    }

    /**
     * Only hides views: when loading ends it hides the progress bar and leaves the other views as
     * they are until updateTemplates or updateActionButton next run.
     */
    private fun updateLoading(loading: Boolean?) {
        binding.progressBar.visibility = if (loading == true) View.VISIBLE else View.GONE
        if (loading == true) {
            binding.messageText.visibility = View.GONE
            binding.emptyText.visibility = View.GONE
            binding.recyclerView.visibility = View.GONE
            binding.actionButton.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_templates_list)

        setupToolbarWithIcon(
            binding.toolbarBinding!!.toolbar,
            getString(R.string.select_template),
            true,
            R.mipmap.close_white
        )

        val app = application as CSFApp
        viewModelFactory =
            ConfigViewModelFactory(app)
        viewModel =
            ViewModelProvider(this, viewModelFactory).get(TemplateViewModel::class.java)
        binding.setModel(viewModel)
        binding.lifecycleOwner = this
        // Despite the handler's name, the click starts a template download whose result arrives
        // through loadingLive.
        binding.actionButton.setOnClickListener(::onBackClick)

        // Must come before the initial load, because createTemplateRequest touches
        // templatesAdapter, which is lateinit and is set inside setupObservers.
        setupObservers()

        // 初始加载数据
        viewModel.loadTemplates(createTemplateRequest(pageIndex))

        binding.recyclerView.addItemDecoration(
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_templates, menu)
        val searchItem = menu.findItem(R.id.action_search)
        val searchView = searchItem.getActionView() as SearchView
        setupSearchView(searchView)
        return super.onCreateOptionsMenu(menu)
    }

    private fun updateActionButton(selected: Content?) {
        binding.actionButton.visibility = if (selected == null) View.GONE else View.VISIBLE
    }

    private fun onBackClick(view: View) {
        viewModel.downloadTemplate(view)
    }

    private fun setupSearchView(searchView: SearchView) {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Non-empty text always triggers a search; cleared text triggers one only if a filter
            // was active, so clearing an already empty field does nothing.
            override fun onQueryTextChange(newText: String): Boolean {
                var shouldSearch = false

                // 如果文本框的内容没有变化则不进行搜索
                if (!TextUtils.isEmpty(newText)) {
                    searchText = newText

                    shouldSearch = true
                } else {
                    if (searchText != "*") {
                        searchText = "*"

                        shouldSearch = true
                    }
                }

                // 更新最后一次搜索的时间
                if (shouldSearch) {
                    lastSearchTime = SystemClock.elapsedRealtime()

                    // 使用Handler延迟执行搜索操作
                    handler.postDelayed(searchRunnable, searchDelay)
                }

                return true
            }

            // Returning false leaves submit to SearchView's default handling; searches come only
            // from text changes.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
        })
    }

    private fun showToast(message: String?) {
        MessageHelper.showToast(this, message)
    }

    override fun onDestroy() {
        // Drops any queued search so that performSearch does not run after the activity is
        // destroyed.
        handler.removeCallbacks(searchRunnable)
        super.onDestroy()
    }
}
