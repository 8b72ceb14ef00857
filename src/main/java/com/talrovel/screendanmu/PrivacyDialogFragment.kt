/*
 * Builds the consent prompt as an AlertDialog whose two buttons each call one method of the
 * listener passed to the constructor. The caller decides what agreeing or refusing means.
 */
package com.talrovel.screendanmu

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Asks the user to accept the privacy terms; the choice goes to the listener.
 */
class PrivacyDialogFragment(private val listener: PrivacyDialogListener) : DialogFragment() {

    interface PrivacyDialogListener {
        fun onAgreeClick()

        fun onDisagreeClick()
    }

    /**
     * The dialog is built anew on each call from the stored listener, and each button forwards to
     * that listener.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.privacy)
            .setMessage(R.string.privacy_dialog_message)
            .setPositiveButton(R.string.agree) { _, _ -> listener.onAgreeClick() }
            .setNegativeButton(R.string.disagree) { _, _ -> listener.onDisagreeClick() }
            .create()
    }
}
