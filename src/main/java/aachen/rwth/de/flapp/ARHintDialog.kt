/*
 * Shows a dialog with the AR hint text whose OK button forwards to the delegate, while Cancel only
 * closes it.
 */
package aachen.rwth.de.flapp

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class ARHintDialog : DialogFragment() {
    /**
     * Must be assigned before the user can tap OK, because the click handler reads it and reading
     * an unassigned lateinit property throws.
     */
    lateinit var delegate: ARHintDelegate

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let { activity ->
            val builder = AlertDialog.Builder(activity)
            builder.setMessage(context?.getString(R.string.ar_hint))
                .setPositiveButton("OK") { _: DialogInterface, _: Int ->
                    delegate.onPositiveResponse()
                }
                .setNegativeButton("Cancel") { _: DialogInterface, _: Int -> }
            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }
}
