package app.ui.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object FragmentTransactions {

    @JvmStatic
    fun replaceFragment(fragmentManager: FragmentManager, fragment: Fragment, containerResId: Int,
                                tag: String?, addToBackStack: Boolean) {
        val ft = fragmentManager.beginTransaction()
        ft.p(containerResId, fragment, tag)
        if (addToBackStack) {
            ft.g(tag)
        }
        ft.i()
    }

    fun addFragment(fragmentManager: FragmentManager, fragment: Fragment, containerResId: Int) {
        val ft = fragmentManager.beginTransaction()
        ft.b(containerResId, fragment)
        ft.h()
    }
}
