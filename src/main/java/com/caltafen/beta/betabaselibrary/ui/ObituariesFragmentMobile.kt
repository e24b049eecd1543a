/*
 * Lists obituaries already stored on the device and refreshes that list whenever a broadcast with
 * the extraction-finished action arrives. The receiver is registered on the application context in
 * onViewCreated and must be unregistered in onDestroyView; between those two calls, showLocalObits
 * may run from the first display or from a broadcast. obitList and emptyText exist only while the
 * view does, so every use of them is null-safe. The update check runs only when the device is
 * online, and its callback uses only the application context. An update therefore ends in a
 * broadcast, not in a direct refresh.
 */
package com.caltafen.beta.betabaselibrary.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.model.ObitItem
import com.caltafen.beta.betabaselibrary.service.ObituariesService
import com.caltafen.beta.betabaselibrary.service.ReachabilityService
import com.caltafen.beta.betabaselibrary.util.BetaImageUtils
import timber.log.Timber

/**
 * Obituaries of the current edition, as the ObituariesService extracted them (files/obit). On
 * opening, the service is asked whether the server has newer obituaries; if so they are
 * downloaded, and the list is read again once their extraction finishes. A tap on an obituary
 * opens its details page in the in-app browser.
 */
class ObituariesFragmentMobile : Fragment() {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so a late refresh finds null and does
     * nothing.
     */
    private var obitList: RecyclerView? = null
    private var emptyText: TextView? = null

    /**
     * onReceive runs on the main thread, so showLocalObits can touch the views directly; it
     * ignores the intent's extras.
     */
    private val extractionFinishedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            showLocalObits()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_obituaries_mobile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        obitList = view.findViewById(R.id.obitList)
        obitList?.layoutManager = LinearLayoutManager(view.context)
        emptyText = view.findViewById(R.id.obitEmptyText)

        val appContext = requireContext().applicationContext
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The RECEIVER_NOT_EXPORTED flag exists only from API 33 (TIRAMISU); older versions
            // use the two-argument call, which has no flag.
            appContext.registerReceiver(extractionFinishedReceiver, IntentFilter(OBIT_MANIFEST_EXTRACT_FINISHED), Context.RECEIVER_NOT_EXPORTED)
        } else {
            appContext.registerReceiver(extractionFinishedReceiver, IntentFilter(OBIT_MANIFEST_EXTRACT_FINISHED))
        }
        // The stored obituaries are shown at once, before and whether or not any update check
        // succeeds.
        showLocalObits()

        if (ReachabilityService.getInstance().isOnline()) {
            ObituariesService.isUpdateAvailable(object : ObituariesService.IsUpdateAvailableCallback() {
                override fun onResponse(isUpdateAvailable: Boolean) {
                    if (isUpdateAvailable) {
                        // Uses the application context, so the download can be queued even if the
                        // fragment has gone by the time the answer comes.
                        ObituariesService.getInstance().addObitsToDownloadManager(appContext)
                    }
                }

                override fun onError() {
                    // On failure the list already shown stays as it is; nothing is retried.
                    Timber.e("Obituaries update check failed")
                }
            })
        }
    }

    override fun onDestroyView() {
        // Needed because the application context outlives this view: without it the receiver would
        // leak and keep firing for a destroyed view.
        requireContext().applicationContext.unregisterReceiver(extractionFinishedReceiver)
        obitList = null
        emptyText = null
        super.onDestroyView()
    }

    private fun showLocalObits() {
        // A broadcast can arrive after the fragment is detached; then there is no context and
        // nothing is done.
        val context = context ?: return
        val obits = ObituariesService.getInstance().getLatestLocalObits(context)
        // Each refresh builds a new adapter around the fresh list instead of changing the old one.
        obitList?.adapter = ObituariesAdapter(obits)
        // An empty list shows the empty text and hides nothing else; a non-empty list hides it
        // again, for example after a download fills an empty list.
        emptyText?.visibility = if (obits.isEmpty()) View.VISIBLE else View.GONE
    }

    private class ObituariesAdapter(private val obits: List<ObitItem>) : RecyclerView.Adapter<ObituaryViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ObituaryViewHolder {
            return ObituaryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_obituary, parent, false))
        }

        override fun onBindViewHolder(holder: ObituaryViewHolder, position: Int) {
            holder.bind(obits[position])
        }

        override fun getItemCount(): Int = obits.size
    }

    private class ObituaryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes a layout without these ids fail at once, when the holder is created.
         */
        private val photo: ImageView = view.findViewById(R.id.obitPhoto)!!
        private val name: TextView = view.findViewById(R.id.obitName)!!
        private val location: TextView = view.findViewById(R.id.obitLocation)!!
        private val brief: TextView = view.findViewById(R.id.obitBrief)!!

        fun bind(obit: ObitItem) {
            name.text = obit.name
            location.text = obit.location
            brief.text = obit.brief
            val photoPath = obit.photoPath
            if (photoPath != null) {
                photo.visibility = View.VISIBLE
                // Both branches set visibility because holders are recycled, and a row without a
                // photo may reuse one that showed a photo.
                BetaImageUtils.load(itemView.context, photoPath).fit().centerCrop().into(photo)
            } else {
                photo.visibility = View.GONE
            }
            // Obituaries without a valid details URL do not react to taps.
            val detailsUrl = obit.obitDetailsUrl
            // The listener is always replaced, null included, so a recycled row never keeps the
            // previous obituary's link.
            itemView.setOnClickListener(if (detailsUrl != null) View.OnClickListener {
                BetaBaseApplication.openWebUrl(itemView.context, detailsUrl)
            } else null)
        }
    }

    companion object {
        /**
         * The filter matches only broadcasts whose action is exactly this string.
         */
        private const val OBIT_MANIFEST_EXTRACT_FINISHED = "OBIT_MANIFEST_EXTRACT_FINISHED"
    }
}
