package app.filter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.devicegroup.DeviceFilter
import app.devicegroup.DeviceGroup
import app.devicegroup.DeviceGroupResponse
import app.devicegroup.DeviceTagsResponse
import app.devicegroup.Folder
import app.devicegroup.GroupSearchResource
import app.devicegroup.Tag
import app.error.ApiClient
import app.error.ApiError
import app.error.BaseCallback
import app.error.ErrorHandler
import app.error.extractErrors
import app.group.GroupItem
import app.model.AuthViewModel
import app.session.SessionPrefs
import com.garlafen.csf.CSFApp
import com.garlafen.csf.data.remote.GarbeVoInterface
import okhttp3.ResponseBody
import org.json.JSONObject
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Response

/** Shared view model holding the filter state for the device and port lists. */
class FilterViewModel(
    application: CSFApp
) : AuthViewModel(application) {

    /** Which resource type is currently being filtered. */
    enum class ResourceType {
        DEVICES,
        DEVICE_PORTS
    }

    /** Actions the view should respond to via a shared ViewModel channel. */
    enum class FilterAction {
        ON_SMART_GROUP_SELECT,
        ON_DEVICE_GROUP_SELECT,
        ON_TAG_SELECT,
        ADD_FILTER,
        SELECT_SMART_GROUP,
        SELECT_DEVICE_GROUP,
        SELECT_TAG,
        APPLY_FILTER
    }

    // - source data
    val resourceType = MutableLiveData<ResourceType>()
    val filterAction = MutableLiveData<FilterAction>()
    private val groupList = MutableLiveData<List<DeviceGroup>>()
    private val groupOptions = MutableLiveData<List<GroupItem>>()
    val tagOptions = MutableLiveData<List<Tag>>()
    val selectedGroup = MutableLiveData<Folder>()
    val selectedSearch = MutableLiveData<DeviceGroup>()
    val selectedTag = MutableLiveData<Tag>()
    val useGroupName = MutableLiveData<Boolean>()
    val activeFilters = MutableLiveData<ArrayList<DeviceFilter>>()
    val filterValid = MutableLiveData<Boolean>()
    val pendingFilter = MutableLiveData<DeviceFilter>()

    /** Sets the resource type being filtered. */
    fun setResourceType(type: ResourceType?) {
        resourceType.value = type
    }

    // - device groups
    /**
     * Loads the list of available device groups from the server.
     * Each top-level folder with a name is given its depth and path recursively and the result is
     * published to [groupOptions].
     */
    fun loadDeviceGroups() {
        // The options are cleared before the token check, so stale options from an earlier load
        // are gone even when there is no token and the method returns early.
        groupOptions.value = emptyList()

        val token = SessionPrefs.getString(context,"access_token") ?: return
        val api = ApiClient.create(GarbeVoInterface::class.java)
        // Any resource type other than DEVICES, including none at all, loads the port groups.
        val request = if (resourceType.value == ResourceType.DEVICES) {
            api.getDeviceGroups(token)
        } else {
            api.getPortGroups(token)
        }

        enabled.value = true

        request.enqueue(object : BaseCallback<ResponseBody>(context) {
            override fun handleResponse(requestId: Any?, response: Response<ResponseBody>) {
                val body = response.body()
                enabled.value = false

                if (body != null) {
                    val folders = mutableListOf<Folder>()
                    val jsonObject = JSONObject(body.string())
                    val folderArray = jsonObject.optJSONArray("folder")

                    // Build each folder tree with depth and path
                    if (folderArray != null) {
                        for (i in 0 until folderArray.length()) {
                            val folder = Gson().fromJson(folderArray.getJSONObject(i).toString(), Folder::class.java)
                            // Top-level folders without a name are dropped. A named folder becomes
                            // a root at depth 0, and its own name is its path.
                            folder.name?.let { path -> folders.add(buildFolderTree(folder, 0, path)) }
                        }
                    }
                    groupOptions.value = folders
                }
            }

            override fun handleFailure(t: Throwable) {
                enabled.value = false
                errorMessage.value = ErrorHandler.getErrorMessage(t, context)
            }

            override fun handleError(t: Throwable) {
                enabled.value = false
                errorMessage.value = ErrorHandler.getErrorMessage(t, context)
            }

            // After the token refresh the whole load runs again, including the reset of the
            // options and the choice of endpoint by resource type.
            override fun onTokenRefreshed() {
                loadDeviceGroups()
            }

            override fun handleApiError(call: Call<ResponseBody>, error: ApiError?) {
                errorMessage.value = error?.extractErrors()?.firstOrNull()?.message
            }
        })
    }

    /** Recursively builds a folder hierarchy with depth and path information. */
    private fun buildFolderTree(folder: Folder, depth: Int, path: String): Folder {
        folder.depth = depth
        folder.path = path

        val subFolders = folder.folders
        if (!subFolders.isNullOrEmpty()) {
            // The children list is the same list as folders, and the recursion updates each
            // subfolder in place. That is why the return value of the recursive call is not used.
            folder.children = subFolders
            subFolders.forEach { subFolder ->
                val subPath = "$path\\/${subFolder.name}"
                buildFolderTree(subFolder, depth + 1, subPath)
            }
        }

        return folder
    }

    /** Returns the live group option list. */
    val groupOptionsLive: LiveData<List<GroupItem>> get() = groupOptions

    // - smart groups
    /**
     * Performs a smart group search against the server using the provided [resource].
     * Retries against the smart group endpoint when a legacy group search returns 404.
     */
    fun searchGroups(resource: GroupSearchResource, endPoint: String) {
        // The results are cleared before the token check, so a missing token still leaves the list
        // empty.
        groupList.value = emptyList()
        val token = SessionPrefs.getString(context, "access_token") ?: return
        val call = ApiClient.create(GarbeVoInterface::class.java)
            .groupSearch(endPoint, token, resource)

        enabled.value = true

        call.enqueue(object : BaseCallback<DeviceGroupResponse>(context) {
            override fun handleResponse(requestId: Any?, response: Response<DeviceGroupResponse>) {
                val body = response.body()
                enabled.value = false
                body?.run {
                    groupList.value = searchResults
                }
            }

            override fun handleFailure(t: Throwable) {
                enabled.value = false
                errorMessage.value = ErrorHandler.getErrorMessage(t, context)
            }

            override fun handleError(t: Throwable) {
                enabled.value = false
                errorMessage.value = ErrorHandler.getErrorMessage(t, context)
            }

            override fun onTokenRefreshed() {
                // The retry reuses the endpoint that was current at the time, which may already be
                // the smart group one.
                searchGroups(resource, endPoint)
            }

            override fun handleApiError(call: Call<DeviceGroupResponse>, error: ApiError?) {
                val statusCode = error?.status
                // A 404 from a legacy group endpoint is retried once against the smart group
                // endpoint, e.g. "api/v3/device/legacygroup/search" becomes
                // "api/v3/device/smartgroup/search". The rewritten path no longer starts with the
                // legacy prefix, so a second 404 is reported rather than retried again.
                if (statusCode == 404 && endPoint.startsWith ("api/v3/device/legacygroup")) {
                    searchGroups(resource, endPoint.replace("legacygroup", "smartgroup"))
                }
                else {
                    errorMessage.value = error?.extractErrors()?.firstOrNull()?.message
                }
            }
        })
    }

    /** Returns the live smart group list. */
    val groupListLive: LiveData<List<DeviceGroup>> get() = groupList

    fun setSelectedSearch(group: DeviceGroup?) {
        selectedSearch.value = group
    }

    // - group options
    /** Sets the selected folder. */
    fun setSelectedGroup(folder: Folder?) {
        selectedGroup.value = folder
    }

    /** Returns the live tag option list. */
    val tagListLive: LiveData<List<Tag>> get() = tagOptions

    // - tags
    /**
     * Loads tags for the active resource type and publishes them to [tagOptions].
     */
    fun loadTags() {
        // The tags are cleared before the token check, for the same reason as the group options.
        tagOptions.value = emptyList()

        val token = SessionPrefs.getString(context, "access_token") ?: return
        val api = ApiClient.create(GarbeVoInterface::class.java)
        // Any resource type other than DEVICES, including none at all, loads the port tags.
        val call = if (resourceType.value == ResourceType.DEVICES) {
            api.getDeviceTags(token)
        } else {
            api.getPortTags(token)
        }
        enabled.value = true

        call.enqueue(object : BaseCallback<DeviceTagsResponse>(context) {
            override fun handleResponse(requestId: Any?, response: Response<DeviceTagsResponse>) {
                val body = response.body()
                enabled.value = false
                body?.run {
                    tagOptions.value = tags
                }
            }

            override fun handleFailure(t: Throwable) {
                enabled.value = false
                errorMessage.value = ErrorHandler.getErrorMessage(t, context)
            }

            override fun handleError(t: Throwable) {
                enabled.value = false
                errorMessage.value = ErrorHandler.getErrorMessage(t, context)
            }

            override fun onTokenRefreshed() {
                loadTags()
            }

            override fun handleApiError(call: Call<DeviceTagsResponse>, error: ApiError?) {
                errorMessage.value = error?.extractErrors()?.firstOrNull()?.message
            }
        })
    }

    /**
     * Splits the query string of [selectedSearch] into "type:value" pairs and adds a filter
     * for each pair whose type has no active filter yet.
     */
    fun parseTagFilter() {
        val tagStrings = selectedSearch.value?.queryString?.split(" ")
        if (!tagStrings.isNullOrEmpty()) {
            val tagFilters = arrayListOf<DeviceFilter>()

            tagStrings.forEach { tagString ->
                val splitTag = tagString.split(":")
                // Each token is split on ":" and only the first and last pieces are used, so
                // "model:X" gives type "model" and value "X", "a:b:c" gives type "a" and value
                // "c", and a token with no colon uses the same text as both type and value. When a
                // filter of that type is already active, its value is overwritten in place and no
                // new entry is added.
                if (!updateFilterValue(splitTag.first(), splitTag.last())) {
                    tagFilters.add(DeviceFilter(queryType = splitTag.first(), queryValue = splitTag.last(),
                        queryDisplay = splitTag.last(), filterId = selectedSearch.value?.id ?: tagFilters.size.toString()))
                }
            }

            val list = activeFilters.value
            if (list != null) {
                list.addAll(tagFilters)
                activeFilters.value = list
            }
            else {
                activeFilters.value = tagFilters
            }
        }
    }

    /** Returns the filterable columns and their labels for the current resource type. */
    private fun getColumnLabels(): Map<String, String> = when (resourceType.value) {
        ResourceType.DEVICES -> mapOf(
            "device_name" to "Name",
            "serial_num" to "Serial Number",
            "comm_state" to "Status",
            "firmware_ver" to "Firmware Version",
            "model" to "Model",
            "num_ports" to "Ports",
            "ipaddress" to "IP Address",
            "device_description" to "Device Description"
        )
        else -> mapOf(
            "name" to "Name",
            "status" to "Status",
            "port_number" to "Port",
            "parent_device_name" to "Device Name",
            "parent_device_id" to "Device ID"
        )
    }

    /**
     * Returns the set of filterable columns that are not already in use by [activeFilters].
     */
    val unusedColumns: Map<String, String> get() {
        // A LinkedHashMap keeps the unused columns in the same order as getColumnLabels.
        return LinkedHashMap<String, String>().apply {
            getColumnLabels().forEach { (queryType, displayLabel) ->
                if (!updateFilterValue(queryType)) {
                    put(queryType, displayLabel)
                }
            }
        }
    }

    /**
     * Finds the first matching filter for the provided [filterName] and optionally updates it.
     * Returns `true` when a matching filter is already present, or `false` when one needs to be inserted.
     */
    private fun updateFilterValue(
        filterName: String,
        updateValue: String? = null,
        query:String? = null,
        filterId: String? = null
    ): Boolean {
        val filterValues = activeFilters.value

        if (!filterValues.isNullOrEmpty()) {
            for (filterValue in filterValues) {
                if (filterValue.queryType.equals(filterName)) {
                    // With no updateValue this is a pure lookup, which is how findMissingKey and
                    // getUnusedColumns use it. With a value, the first filter of that type is
                    // edited in place and true is returned.
                    if (updateValue != null) {
                        filterValue.queryValue = updateValue
                        filterValue.queryDisplay = updateValue
                        filterId?.let { filterValue.filterId = it }
                        if (filterName == "Selected Group") {
                            // For the group filter, the display keeps the group name while the
                            // query value is replaced by the path when one is given.
                            query?.let { filterValue.queryValue = it }
                            // A null flag counts as false here, so the group filter falls back to
                            // DEVICE_GROUP_ID. The same default is used in applyGroupSelection.
                            filterValue.filterType = if (useGroupName.value == true) {
                                DeviceFilter.FilterType.DEVICE_GROUP_NAME
                            } else {
                                DeviceFilter.FilterType.DEVICE_GROUP_ID
                            }
                        }
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns `true` when [queryList] contains a filter whose query type is [filterName].
     */
    private fun hasFilterNamed(
        filterName: String,
        queryList: ArrayList<DeviceFilter>
    ): Boolean {
        // This checks the supplied list, not the active filters.
        if (!queryList.isNullOrEmpty()) {
            for (filterValue in queryList) {
                if (filterValue.queryType.equals(filterName)) {
                    return true
                }
            }
        }
        return false
    }

    // - selected filter
    /** Stores the filter currently being configured. */
    fun setPendingFilter(content: DeviceFilter) {
        pendingFilter.value = content
    }

    /** Appends a new filter to the existing list. */
    fun appendFilter(filter:DeviceFilter) {
        val savedFilters = activeFilters.value
        if (savedFilters.isNullOrEmpty()) {
            activeFilters.value = arrayListOf(filter)
        }
        else if (savedFilters.add(filter)) {
            activeFilters.value = savedFilters
        }
    }

    fun requestAddFilter() {
        filterAction.value = FilterAction.ADD_FILTER
    }

    /** Publishes the apply filter action. */
    fun requestApplyFilter() {
        filterAction.value = FilterAction.APPLY_FILTER
    }

    fun setSelectedTag(tag: Tag?) {
        selectedTag.value = tag
    }

    // - filter validation
    val filterUpdated = MutableLiveData<Boolean>()

    /**
     * Publishes whether all active filters have non-empty values; an empty list is invalid.
     * Nothing is published when there is no list yet.
     */
    fun checkFiltersValid() {
        val list = activeFilters.value
        if (list != null) {
            if (list.isNotEmpty()) {
                filterValid.value = !list.any { it.queryValue.isNullOrEmpty() }
                return
            }
            filterValid.value = false
        }
    }

    // - changed group or tag sources
    /**
     * Removes [filter] from the active list, preserving other entries.
     * Clears the selected smart group when its id matches the filter's id.
     */
    fun removeFilter(filter: DeviceFilter?) {
        val filterId = filter?.filterId
        val searchId = selectedSearch.value?.id

        // The comparison is null-aware, so a filter with no id matches when the selected search
        // also has no id.
        if (filterId.equals(searchId)) {
            selectedSearch.value = null
        }

        activeFilters.value?.remove(filter)?.let {
            if (it) {
                activeFilters.value = activeFilters.value}
        }
    }

    /** Sets the query type of the active filter with the same id as [filter] to the first value of [key]. */
    fun updateFilterKey(key: Pair<String, String>, filter: DeviceFilter) {
        activeFilters.value?.let { list->
            for (item in list) {
                // Only the first filter equal to the one edited is changed (the filters of one smart
                // group share its id). filterUpdated is set only when such a filter is found.
                if (item == filter) {
                    item.queryType = key.first
                    filterUpdated.value = true
                    break
                }
            }
        }
    }

    /**
     * Returns the first column key of the current resource type that has no active filter,
     * or `null` when every column is in use.
     */
    fun findMissingKey(): String? {
        // The column order here must match getColumnLabels, so that the key suggested first is
        // also the first unused column listed.
        return when (resourceType.value) {
            ResourceType.DEVICES -> when {
                !updateFilterValue("device_name") -> "device_name"
                !updateFilterValue("serial_num") -> "serial_num"
                !updateFilterValue("comm_state") -> "comm_state"
                !updateFilterValue("firmware_ver") -> "firmware_ver"
                !updateFilterValue("model") -> "model"
                !updateFilterValue("num_ports") -> "num_ports"
                !updateFilterValue("ipaddress") -> "ipaddress"
                !updateFilterValue("device_description") -> "device_description"
                else -> null
            }
            else -> when {
                !updateFilterValue("name") -> "name"
                !updateFilterValue("status") -> "status"
                !updateFilterValue("port_number") -> "port_number"
                !updateFilterValue("parent_device_name") -> "parent_device_name"
                !updateFilterValue("parent_device_id") -> "parent_device_id"
                else -> null
            }
        }
    }

    /**
     * Adds or updates the "Selected Group" filter from [selectedGroup] and publishes the apply filter action.
     * The filter type (DEVICE_GROUP_NAME vs DEVICE_GROUP_ID) follows the [useGroupName] flag.
     */
    fun applyGroupSelection() {
        val group = selectedGroup.value
        if (group != null) {
            val filterList = arrayListOf<DeviceFilter>()
            // If a group filter already exists, this call updates it in place and nothing is
            // appended below. This keeps at most one "Selected Group" entry.
            var isSelectedGroup = updateFilterValue("Selected Group", group.name, group.path, group.folderId)

            if (!isSelectedGroup) {
                val filterId = group.folderId
                val query = group.path
                val display = group.name

                // Use the useGroupName flag to determine filter type
                val filterType = when (useGroupName.value) {
                    true -> DeviceFilter.FilterType.DEVICE_GROUP_NAME
                    false -> DeviceFilter.FilterType.DEVICE_GROUP_ID
                    null -> DeviceFilter.FilterType.DEVICE_GROUP_ID
                }
                filterList.add(DeviceFilter(filterType, "Selected Group", query, display, filterId))
            }
            var currentQueryList = activeFilters.value
            if (currentQueryList != null) {
                currentQueryList.addAll(filterList)
                activeFilters.value = currentQueryList
            }
        else {
            activeFilters.value = filterList
            }
        }
        // This action is published even when no group is selected, so observers apply the filters
        // unchanged in that case.
        filterAction.value = FilterAction.APPLY_FILTER
    }

    /**
     * Adds or updates the "Selected Tag" filter from [selectedTag] and publishes the apply filter action.
     */
    fun applyTagSelection() {
        val tag = selectedTag.value
        if (tag != null) {
            val filterList = arrayListOf<DeviceFilter>()
            // If a tag filter already exists, it is updated in place, which keeps at most one
            // "Selected Tag" entry.
            var isSelectedTag = updateFilterValue("Selected Tag", tag.name, filterId = tag.id)
            if (!isSelectedTag) {
                // The tag filter is keyed by id, while both its query and its display are the
                // tag name.
                val filterId = tag.id
                val query = tag.name
                val display = tag.name
                val filterType = DeviceFilter.FilterType.TAG
                filterList.add(DeviceFilter(filterType, "Selected Tag", query, display, filterId))
            }
            var currentQueryList = activeFilters.value
            if (currentQueryList != null) {
                currentQueryList.addAll(filterList)
                activeFilters.value = currentQueryList
            }
            else {
                activeFilters.value = filterList
            }
        }
        // As with groups, the apply action is published even when no tag is selected.
        filterAction.value = FilterAction.APPLY_FILTER
    }

    /** Publishes the device group selector launch action. */
    fun onDeviceGroupSelect() {
        filterAction.value = FilterAction.ON_DEVICE_GROUP_SELECT
    }

    /** Publishes the smart group selector launch action. */
    fun onSmartGroupSelect() {
        filterAction.value = FilterAction.ON_SMART_GROUP_SELECT
    }

    /** Publishes the tag selector launch action. */
    fun onTagSelect() {
        filterAction.value = FilterAction.ON_TAG_SELECT
    }

    fun requestSelectDeviceGroup() {
        filterAction.value = FilterAction.SELECT_DEVICE_GROUP
    }

    fun requestSelectSmartGroup() {
        filterAction.value = FilterAction.SELECT_SMART_GROUP
    }

    fun requestSelectTag() {
        filterAction.value = FilterAction.SELECT_TAG
    }

    // - reset state
    /** Clears the pending filter action and the pending filter. */
    fun resetState() {
        filterAction.value = null
        pendingFilter.value = null
    }

    /**
     * Replaces the active filters with [content]. The selected group or tag is cleared when
     * [content] no longer holds a matching filter.
     */
    fun setActiveFilters(content: ArrayList<DeviceFilter>) {
        // Membership is checked against the incoming content rather than the current list, because
        // content has not been stored yet at this point.
        if (selectedGroup.value != null && !hasFilterNamed("Selected Group", content)) {
            selectedGroup.value = null
        }
        if (selectedTag.value != null && !hasFilterNamed("Selected Tag", content)) {
            selectedTag.value = null
        }
        activeFilters.value = content
    }

    fun setUseGroupName(useGroupName: Boolean) {
        this.useGroupName.value = useGroupName
    }

    fun clearAllFilters() {
        // The list is set to null rather than emptied. After this, checkFiltersValid publishes
        // nothing, and the next append, parse or selection starts a fresh list.
        activeFilters.value = null
        selectedSearch.value = null
        selectedGroup.value = null
        selectedTag.value = null
        groupOptions.value = emptyList()
        groupList.value = emptyList()
        tagOptions.value = emptyList()
    }

    fun clearError() {
        errorMessage.value = null
    }

    companion object Factory {
        private var instance: FilterViewModel? = null

        /** Returns the singleton instance, constructing one when required. */
        fun getInstance(application: CSFApp): FilterViewModel {
            // Only the first application passed in is used. Later calls return the cached instance
            // and ignore their argument.
            val instance = getInstance() ?: FilterViewModel(application)
            setInstance(instance)
            return instance
        }

        /** Returns the cached singleton instance. */
        private fun getInstance(): FilterViewModel? = instance

        /** Assigns the cached singleton instance. */
        private fun setInstance(instance: FilterViewModel) {
            this.instance = instance
        }
    }
}
