/*
 * A DialogFragment that shows a custom layout with one, two or three buttons. newInstance packs
 * the title, button labels, mode name and subtitle into the arguments bundle, and onCreate reads
 * them back into fields. onCreateDialog then inflates the layout for the mode, fills the text
 * views and wires the clicks. Positive and negative buttons notify
 * onAlertDialogButtonClickListener and then dismiss, while the neutral button only dismisses.
 */
package com.prisafen.presentation.ui.alertDialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.prisafen.presentation.R
import com.prisafen.presentation.ui.alertDialog.AlertDialogMode.ONE_BUTTON
import com.prisafen.presentation.ui.alertDialog.AlertDialogMode.THREE_BUTTON
import com.prisafen.presentation.ui.alertDialog.AlertDialogMode.TWO_BUTTON

class AlertDialogFragment : DialogFragment() {
    private var title: String? = null
    private var positiveButtonTitle: String? = null
    private var negativeButtonTitle: String? = null
    /**
     * Never null and empty by default; only two-button mode treats empty as "hide the subtitle".
     */
    private var subTitle: String = ""
    /**
     * Used when the arguments carry no mode.
     */
    private var mode = AlertDialogMode.TWO_BUTTON

    /**
     * Assigned in onCreateDialog, and which ones get set depends on the mode: ONE_BUTTON leaves
     * the negative and neutral views null.
     */
    private var titleTextView: TextView? = null
    private var subTitleTextView: TextView? = null
    private var positiveButtonTextView: TextView? = null
    private var negativeButtonTextView: TextView? = null
    private var neutralButtonTextView: TextView? = null


    /**
     * Set by the caller on the instance and not stored in the arguments, so a fragment the system
     * recreates starts with it null, and clicks then only dismiss.
     */
    var onAlertDialogButtonClickListener: AlertDialogButtonClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing keys leave these null, and setText(null) shows empty text.
        title = arguments?.getString(DIALOG_TITLE)
        positiveButtonTitle = arguments?.getString(POSITIVE_BUTTON_TITLE)
        negativeButtonTitle = arguments?.getString(NEGATIVE_BUTTON_TITLE)
        // valueOf needs the exact constant name, which newInstance writes with toString; a string
        // naming no constant throws IllegalArgumentException.
        arguments?.getString(MODE)?.apply { mode = AlertDialogMode.valueOf(this) }
        arguments?.getString(SUB_TITLE)?.apply { subTitle = this }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Only the builder's custom view is used, and the buttons come from the inflated layout.
        val builder = AlertDialog.Builder(activity)
        when (mode) {
            TWO_BUTTON -> {
                // If there is no activity, view is null, every lookup below yields null, and the
                // dialog is built with no view.
                val view = activity?.layoutInflater?.inflate(R.layout.dialog_fragment_two_button_layout, null)
                titleTextView = view?.findViewById(R.id.titleTextView)
                subTitleTextView = view?.findViewById(R.id.subTitleTextView)
                positiveButtonTextView = view?.findViewById(R.id.positiveTextView)
                negativeButtonTextView = view?.findViewById(R.id.negativeTextView)

                titleTextView?.setText(title)
                negativeButtonTextView?.setText(negativeButtonTitle)
                positiveButtonTextView?.setText(positiveButtonTitle)
                // Example: newInstance("Delete?", "Yes", "No") keeps subTitle empty, so the
                // subtitle view is gone.
                if (subTitle.isEmpty()) {
                    subTitleTextView?.visibility = View.GONE
                } else {
                    subTitleTextView?.visibility = View.VISIBLE
                    subTitleTextView?.setText(subTitle)
                }



                // The callback runs before dismiss, while the dialog is still showing.
                negativeButtonTextView?.setOnClickListener {
                    onAlertDialogButtonClickListener?.onNegativeButtonClicked()
                    dismiss()
                }

                positiveButtonTextView?.setOnClickListener {
                    onAlertDialogButtonClickListener?.onPositiveButtonClicked()
                    dismiss()
                }

                builder.setView(view)
            }
            THREE_BUTTON -> {
                val view = activity?.layoutInflater?.inflate(R.layout.dialog_fragment_three_button_layout, null)
                titleTextView = view?.findViewById(R.id.titleTextView)
                positiveButtonTextView = view?.findViewById(R.id.positiveTextView)
                negativeButtonTextView = view?.findViewById(R.id.negativeTextView)
                neutralButtonTextView = view?.findViewById(R.id.neutralTextView)
                subTitleTextView = view?.findViewById(R.id.subTitleTextView)

                titleTextView?.setText(title)
                negativeButtonTextView?.setText(negativeButtonTitle)
                positiveButtonTextView?.setText(positiveButtonTitle)
                // Unlike the other labels, this one is fixed and not read from the arguments.
                neutralButtonTextView?.setText("Cancel")
                // The subtitle is set even when empty, so this layout keeps its subtitle view.
                subTitleTextView?.setText(subTitle)



                negativeButtonTextView?.setOnClickListener {
                    onAlertDialogButtonClickListener?.onNegativeButtonClicked()
                    dismiss()
                }

                positiveButtonTextView?.setOnClickListener {
                    onAlertDialogButtonClickListener?.onPositiveButtonClicked()
                    dismiss()
                }

                // Cancel closes the dialog without calling either listener method.
                neutralButtonTextView?.setOnClickListener {
                    dismiss()
                }

                builder.setView(view)

            }
            ONE_BUTTON -> {
                // This layout has no negative button, so negativeButtonTitle is ignored here.
                val view = activity?.layoutInflater?.inflate(R.layout.dialog_fragment_one_button_layout, null)
                titleTextView = view?.findViewById(R.id.titleTextView)
                positiveButtonTextView = view?.findViewById(R.id.positiveTextView)
                subTitleTextView = view?.findViewById(R.id.subTitleTextView)

                titleTextView?.setText(title)
                positiveButtonTextView?.setText(positiveButtonTitle)
                subTitleTextView?.setText(subTitle)




                positiveButtonTextView?.setOnClickListener {
                    onAlertDialogButtonClickListener?.onPositiveButtonClicked()
                    dismiss()
                }

                builder.setView(view)
            }
        }
        // The dialog has no builder buttons, so every click path is one of the listeners set
        // above.
        return builder.create()
    }

    companion object {

        /**
         * These keys link newInstance and onCreate, so a key changed on only one side reads back
         * null.
         */
        const val DIALOG_TITLE = "Dialog_Title"
        const val POSITIVE_BUTTON_TITLE = "Positive_Button_Title"
        const val NEGATIVE_BUTTON_TITLE = "Negative_Button_Title"
        const val MODE = "mode"
        const val SUB_TITLE = "sub_title"

        /**
         * Callers must use this factory, since onCreate only reads these arguments. With the
         * defaults it gives a two-button dialog with an empty negative label and no subtitle.
         */
        fun newInstance(
            title: String,
            positiveButtonTitle: String,
            negativeButtonTitle: String = "",
            mode: AlertDialogMode = TWO_BUTTON,
            subTitle: String = ""
        ): AlertDialogFragment {
            val alertDialogFragment = AlertDialogFragment()
            val bundle = Bundle()
            bundle.putString(DIALOG_TITLE, title)
            bundle.putString(POSITIVE_BUTTON_TITLE, positiveButtonTitle)
            bundle.putString(NEGATIVE_BUTTON_TITLE, negativeButtonTitle)
            // Stored as a string and turned back into the enum with valueOf in onCreate.
            bundle.putString(MODE, mode.toString())
            bundle.putString(SUB_TITLE, subTitle)
            alertDialogFragment.arguments = bundle
            return alertDialogFragment
        }
    }
}
