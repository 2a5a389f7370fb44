/*
 * Gives fragments the application object through their host activity, returning null when detached
 * or hosted elsewhere.
 */
package app.base

import androidx.fragment.app.Fragment
import com.garlafen.csf.CSFApp

/**
 *Super class for the fragments
 */
open class BaseFragment : Fragment {

    constructor()

    val csfApp: CSFApp?
        get() = if (activity is BaseActivity) {
            (activity as BaseActivity?)?.app
        } else {
            null
        }
}
