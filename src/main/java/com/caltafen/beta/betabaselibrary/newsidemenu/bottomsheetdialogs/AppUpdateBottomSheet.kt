package com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.caltafen.beta.betabaselibrary.databinding.AppupdateMandatoryDilaogBinding
import com.caltafen.beta.betabaselibrary.newsidemenu.BaseFullScreenBottomSheetDialogFragment

class AppUpdateBottomSheet : BaseFullScreenBottomSheetDialogFragment() {
    var root: View? = null
    private lateinit var viewBinding: AppupdateMandatoryDilaogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The stored listener belongs to the activity that shows this sheet. It is forgotten when
        // that activity is destroyed, so a restored sheet or a finished launcher is not called back.
        val listener = mListener ?: return
        requireActivity().lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && mListener === listener) mListener = null
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewBinding = AppupdateMandatoryDilaogBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside taps cannot close the sheet, so the yes button is the only way
        // out.
        this.setCancelable(false)
        viewBinding.apply {
            yesButton.setOnClickListener {
                dismiss()
                // The sheet is dismissed before the listener runs. If no listener is stored, the
                // tap only dismisses.
                mListener?.onEventFinished()
            }
        }
    }

    companion object {
        /**
         * The listener lives in the companion object, so one listener serves every instance. The
         * no-argument newInstance() keeps any listener stored by an earlier call, until the activity
         * that showed the sheet is destroyed.
         */
        var mListener: AppUpdateDialogListener? = null

        @JvmStatic
        fun newInstance(): AppUpdateBottomSheet {
            return AppUpdateBottomSheet()
        }
        fun newInstance(listener: AppUpdateDialogListener): AppUpdateBottomSheet {
            mListener = listener
            return AppUpdateBottomSheet()
        }


        interface AppUpdateDialogListener{
            fun onEventFinished()
        }
    }
}
