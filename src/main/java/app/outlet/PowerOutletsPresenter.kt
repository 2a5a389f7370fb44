package app.outlet

import android.content.Context
import com.garlafen.csf.ui.base.MvpBasePresenter

/**
 * Presenter of the power-outlet list. The outlets come with the device and their commands go out
 * over MQTT, so it only holds the view.
 */
class PowerOutletsPresenter(context: Context) : MvpBasePresenter<PowerOutletsContract.View>()
