/*
 * Shows a dialog that lists ControllerSpinnerItem entries under a title, with a text button that
 * closes it, and passes the tapped item to an outside listener. newInstance stores the two labels
 * in the fragment arguments, onCreate reads them back, and onCreateDialog inflates the layout,
 * builds the adapter and sets the texts. The adapter receives the controllerItemList object when
 * the dialog is created, so callers fill that list and set spinnerDialogItemSelectionListener
 * before showing the dialog. A row tap comes back through onItemClick, which forwards the item and
 * then dismisses the dialog.
 */
package com.prisafen.presentation.ui.spinnerDialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prisafen.presentation.R
import com.prisafen.presentation.ui.spinnerDialog.adapter.OnTextSpinnerAdapterListItemClickListener
import com.prisafen.presentation.ui.spinnerDialog.adapter.SpinnerTextDialogListAdapter

class SpinnerTextDialogFragment : DialogFragment(), OnTextSpinnerAdapterListItemClickListener {

    /**
     * The adapter keeps this same list object, so assigning a new list here after onCreateDialog
     * does not change the rows shown.
     */
    var controllerItemList = ArrayList<ControllerSpinnerItem>()
    private var title: String? = null
    private var negativeButtonTitle: String? = null
    var spinnerDialogItemSelectionListener: OnTextSpinnerListItemClickListener? = null
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Set only in initRecyclerView, so reading it before onCreateDialog runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var controllerListAdapter: SpinnerTextDialogListAdapter

    var recyclerView: RecyclerView? = null
    var negativeTextView: TextView? = null
    var titleTextView: TextView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both labels stay null when the fragment was built without newInstance, because there are
        // then no arguments.
        title = arguments?.getString(DIALOG_TITLE)
        negativeButtonTitle = arguments?.getString(NEGATIVE_BUTTON_TITLE)
    }

    /**
     * Must run after recyclerView is looked up; if the view was not found, the safe calls skip the
     * wiring but the adapter is still built.
     */
    private fun initRecyclerView() {
        linearLayoutManager = LinearLayoutManager(context)
        recyclerView?.layoutManager = linearLayoutManager
        controllerListAdapter = SpinnerTextDialogListAdapter(controllerItemList, context, this)
        recyclerView?.adapter = controllerListAdapter
        val dividerItemDecoration =
            DividerItemDecoration(recyclerView?.context, linearLayoutManager.orientation)
        recyclerView?.addItemDecoration(dividerItemDecoration)
    }

    /**
     * The layout is inflated with no parent because the AlertDialog attaches it later through
     * setView.
     */
    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        val inflater = activity?.layoutInflater
        val view = inflater?.inflate(R.layout.fragment_text_spinner_dialog, null)

        recyclerView = view?.findViewById(R.id.recyclerView)
        initRecyclerView()

        negativeTextView = view?.findViewById(R.id.negativeTextView)
        titleTextView = view?.findViewById(R.id.titleTextView)
        titleTextView?.text = title
        negativeTextView?.text = negativeButtonTitle
        negativeTextView?.setOnClickListener {
            dismiss()
        }

        builder.setView(view)
        return builder.create()
    }

    /**
     * The outside listener receives the item before the dialog closes, so it can still use the
     * fragment during the call.
     */
    override fun onItemClick(item: ControllerSpinnerItem) {
        spinnerDialogItemSelectionListener?.onItemClick(item)
        dismiss()
    }

    companion object {
        const val DIALOG_TITLE = "Dialog_Title"
        const val NEGATIVE_BUTTON_TITLE = "Negative_Button_Title"

        /**
         * Labels go into the arguments bundle rather than fields, so onCreate can read them again
         * when the fragment is recreated.
         */
        fun newInstance(title: String, negativeButtonTitle: String): SpinnerTextDialogFragment {
            val fragment = SpinnerTextDialogFragment()
            val bundle = Bundle()
            bundle.putString(DIALOG_TITLE, title)
            bundle.putString(NEGATIVE_BUTTON_TITLE, negativeButtonTitle)
            fragment.arguments = bundle
            return fragment
        }
    }
}
