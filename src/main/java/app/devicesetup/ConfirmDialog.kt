package app.devicesetup

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.garlafen.garbevo.R

/**
 * Confirmation dialog that can only be closed with its two buttons. Either button reports back
 * through the optional Listener. Title and message are kept in the arguments, so a restored dialog
 * shows them again; its host sets the listener again.
 */
class ConfirmDialog : DialogFragment() {
    private val title: String? get() = arguments?.getString("title")
    private val message: String? get() = arguments?.getString("message")
    var listener: Listener? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        // With both cancel flags off, back and outside taps cannot close it. Each path goes
        // through a button. The fragment's own flag is the one the dialog keeps.
        builder.setMessage(message).setTitle(title).setCancelable(false)
        isCancelable = false
        builder.setNegativeButton(
            getString(R.string.btn_cancel),
            DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                if (listener != null) listener!!.onCancel(
                    this
                )
            })
        // The confirm button's label changes when the tag equals "no_credentials". Otherwise it uses
        // the plain confirm text.
        builder.setPositiveButton(
            if (tag
                    .equals("no_credentials")
            ) getString(R.string.btn_add_credentials) else getString(R.string.confirm),
            DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                if (listener != null) listener!!.onConfirm(
                    this
                )
            })
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    interface Listener {
        fun onConfirm(dialog: DialogFragment?)
        fun onCancel(dialog: DialogFragment?)
    }

    /**
     * Creates a new instance with the given title, message and listener.
     */
    companion object Factory {
        /**
         * Any argument may be null. A null listener leaves both buttons closing the dialog with no
         * callback.
         */
        fun newInstance(
            title: String?,
            message: String?,
            listener: Listener?
        ): ConfirmDialog {
            val fragment = ConfirmDialog()
            fragment.arguments = Bundle().apply {
                putString("title", title)
                putString("message", message)
            }
            fragment.listener = listener
            return fragment
        }
    }
}
