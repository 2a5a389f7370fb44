package ble.config

import android.content.Context
import app.provisioning.model.ConfigDevice
import app.provisioning.model.Content
import com.garlafen.csf.ui.configure.DeviceScanActivity
import java.io.File

/**
 * State shared by configuration presenters: the hosting scan screen, the file being sent, the
 * gateway it goes to and the template it came from. Outcomes go to provisioningListener.
 */
open class BaseConfigPresenter(activity: DeviceScanActivity, interactor: BaseInteractor) {
    protected val scanActivity: DeviceScanActivity = activity
    protected val context: Context = activity

    protected var configFile: File? = null
    protected var configDevice: ConfigDevice? = null
    protected var content: Content? = null

    /**
     * Null when the interactor does not take provisioning outcomes.
     */
    protected val provisioningListener: ConfigController? = interactor as? ConfigController
}
