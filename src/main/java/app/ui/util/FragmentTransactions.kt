/*
 * Wraps FragmentManager transactions that swap or add a fragment in a container.
 */
package app.ui.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object FragmentTransactions {

    @JvmStatic
    fun replaceFragment(fragmentManager: FragmentManager, fragment: Fragment, containerResId: Int,
                                tag: String?, addToBackStack: Boolean) {
        val ft = fragmentManager.beginTransaction()
        ft.replace(containerResId, fragment, tag)
        if (addToBackStack) {
            ft.addToBackStack(tag)
        }
        // Allows committing after the activity has saved its state, though the change may be lost
        // on restore. The tag doubles as the back-stack entry name.
        ft.commitAllowingStateLoss()
    }

    fun addFragment(fragmentManager: FragmentManager, fragment: Fragment, containerResId: Int) {
        val ft = fragmentManager.beginTransaction()
        ft.add(containerResId, fragment)
        // A plain commit throws IllegalStateException if it runs after the state is saved.
        ft.commit()
    }
}
