/*
 * Shows a number picker in a custom dialog and reports the confirmed value to
 * spinnerDialogItemSelectionListener. newInstance stores the settings in the arguments bundle,
 * onCreate reads them back into fields, and onCreateDialog builds the picker and buttons from
 * those fields, so onCreate must run first. Each change of the picker's value updates
 * selectedPosition. The positive button passes that value on before dismissing, while the negative
 * button only dismisses. With enableIndefinite set, one extra value past spinnerCount is shown
 * with the label Indefinite.
 */
package com.prisafen.presentation.ui.spinnerDialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.NumberPicker
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.prisafen.presentation.R

open class SpinnerDialogFragment : DialogFragment() {

    var titleTextView: TextView? = null
    var positiveTextView: TextView? = null
    var negativeTextView: TextView? = null
    private var title: String? = null
    private var spinnerCount: Int = 0
    private var startFrom: Int = 0
    private var enableIndefinite: Boolean = false
    private var positiveButtonTitle: String? = null
    private var negativeButtonTitle: String? = null
    /**
     * Holds a picker value, not a list index. onCreate overwrites it with startFrom, so confirming
     * without scrolling reports the first entry.
     */
    private var selectedPosition: Int = 1

    var numberPicker: NumberPicker? = null
    var spinnerDialogItemSelectionListener: SpinnerDialogItemSelectionListener? = null

    companion object {
        /**
         * @title: title of the dialog
         * @positiveButtonTitle , @negativeButtonTitle: title on positive and negative button
         * @spinnerCount: pass max number of spinner
         * @startFrom: pass this variable to set start number of spinner.
         */
        fun newInstance(
            title: String,
            positiveButtonTitle: String,
            negativeButtonTitle: String,
            spinnerCount: Int,
            startFrom: Int = 0,
            enableIndefinite: Boolean = false
        ): SpinnerDialogFragment {
            val fragment = SpinnerDialogFragment()
            val bundle = Bundle()
            bundle.putString(DIALOG_TITLE, title)
            bundle.putString(POSITIVE_BUTTON_TITLE, positiveButtonTitle)
            bundle.putString(NEGATIVE_BUTTON_TITLE, negativeButtonTitle)
            bundle.putInt(SPINNER_COUNT, spinnerCount)
            bundle.putInt(START_FROM, startFrom)
            bundle.putBoolean(INDEFINITE_ENABLE, enableIndefinite)
            fragment.arguments = bundle
            return fragment
        }

        const val DIALOG_TITLE = "Dialog_Title"
        const val POSITIVE_BUTTON_TITLE = "Positive_Button_Title"
        const val NEGATIVE_BUTTON_TITLE = "Negative_Button_Title"
        const val SPINNER_COUNT = "Spinner_Count"
        const val START_FROM = "Start_From"
        const val INDEFINITE_ENABLE="enable_indefinite"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = arguments?.getString(DIALOG_TITLE)
        positiveButtonTitle = arguments?.getString(POSITIVE_BUTTON_TITLE)
        negativeButtonTitle = arguments?.getString(NEGATIVE_BUTTON_TITLE)
        // getInt already yields 0 for a missing key; the elvis fallback only covers a null
        // arguments bundle.
        spinnerCount = arguments?.getInt(SPINNER_COUNT) ?: 0
        startFrom = arguments?.getInt(START_FROM) ?: 0
        enableIndefinite = arguments?.getBoolean(INDEFINITE_ENABLE) ?: false
        selectedPosition = startFrom
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val view = activity?.layoutInflater?.inflate(R.layout.fragment_spinner_dialog, null)
        numberPicker = view?.findViewById(R.id.numberPicker)
        numberPicker?.minValue = startFrom
        // The extra value stands for Indefinite. With startFrom 1, spinnerCount 5 and the flag
        // set, the range is 1 to 6, and choosing Indefinite reports 6.
        numberPicker?.maxValue = if (enableIndefinite) spinnerCount + 1 else spinnerCount
        // getList returns exactly maxValue - minValue + 1 labels, one for each value in the range.
        numberPicker?.displayedValues = getList()
        numberPicker?.setOnValueChangedListener { _, _, newVal ->
            selectedPosition = newVal
        }

        positiveTextView = view?.findViewById(R.id.positiveTextView)
        negativeTextView = view?.findViewById(R.id.negativeTextView)
        titleTextView = view?.findViewById(R.id.titleTextView)
        titleTextView?.text = title
        positiveTextView?.text = positiveButtonTitle
        negativeTextView?.text = negativeButtonTitle

        positiveTextView?.setOnClickListener {
            // The listener is optional; with none set, the button only dismisses.
            spinnerDialogItemSelectionListener?.onItemSelected(selectedPosition)
            dismiss()
        }
        negativeTextView?.setOnClickListener {
            dismiss()
        }
        builder.setView(view)
        return builder.create()
    }

    private fun getList(): Array<String> {
        var list = ArrayList<String>()
        // The range is inclusive; if startFrom exceeds spinnerCount, it yields no numbers.
        for (number in startFrom..spinnerCount) {
            list.add(number.toString())
        }
        if (enableIndefinite) {
            list.add("Indefinite")
        }
        // Copies the list into the array type that displayedValues takes.
        return Array(list.size) { i -> list[i] }
    }
}
