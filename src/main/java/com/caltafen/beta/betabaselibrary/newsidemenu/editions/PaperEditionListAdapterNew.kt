/*
 * Shows a list of paper editions, one row per LocalPaperEdition, each with a thumbnail and a menu
 * button. Each bind asks the hosting BetaBaseMainActivity which edition its paper viewer is
 * showing, so it can mark that row as currently being read. Tapping the thumbnail in traditional
 * mode loads the edition through PaperCoordinator. Tapping the menu button needs a network: a
 * downloaded edition opens a print, delete and re-download popup, while an undownloaded one is
 * loaded directly. Rows redraw only when onEditionItemUpdatedNew runs, so callers of setEditions
 * must call it afterwards.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.editions

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivity
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.LayoutEditionListItemNewBinding
import com.caltafen.beta.betabaselibrary.extension.gone
import com.caltafen.beta.betabaselibrary.extension.haveNetwork
import com.caltafen.beta.betabaselibrary.extension.visible
import com.caltafen.beta.betabaselibrary.model.paperedition.LocalPaperEdition
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.service.paper.PaperCoordinator
import com.caltafen.beta.betabaselibrary.service.paper.PaperEditionManager
import com.caltafen.beta.betabaselibrary.util.BetaImageUtils

import java.io.File

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

import timber.log.Timber

/**
 * Several features work only when context is a BetaBaseMainActivity; with any other context the
 * as? casts yield null and those steps are skipped.
 */
class PaperEditionListAdapterNew(
        private var editions: List<LocalPaperEdition>,
        val context: Context,
        val listener: PaperEditionListSelection
) : RecyclerView.Adapter<PaperEditionListAdapterNew.PaperEditionListViewHolder>() {
    /**
     * Analytics event tags passed to trackEditionSelectionScreenEvents.
     */
    private val EDITION_DELETED = "edition_deleted"
    private val SELECT_EDITION = "select_edition"

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): PaperEditionListViewHolder {
        // attachToParent is false because RecyclerView attaches the row itself.
        val viewBinding = LayoutEditionListItemNewBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
        )
        // The holder gets the adapter's context, not parent.context, so its activity casts depend
        // on what the adapter was built with.
        return PaperEditionListViewHolder(
                viewBinding = viewBinding,
                context =context, listener = listener
        )
    }

    override fun onBindViewHolder(
            holder: PaperEditionListViewHolder,
            position: Int
    ) {
        // position is below getItemCount, which reads the same list, so indexing stays in range.
        val itemsViewModel = editions[position]
        holder.setData(itemsViewModel)
    }

    override fun getItemCount(): Int = editions.size
    /**
     * Redraws every row; it is the only notify call in this adapter.
     */
    fun onEditionItemUpdatedNew() {
        notifyDataSetChanged()
    }

    /**
     * Swaps the list reference without notifying, so rows on screen keep the old data until
     * onEditionItemUpdatedNew is called.
     */
    fun setEditions(localEditions: List<LocalPaperEdition>) {
        this.editions = localEditions
    }

    inner class PaperEditionListViewHolder(
            private val viewBinding: LayoutEditionListItemNewBinding,
            val context: Context,
            val listener: PaperEditionListSelection
    ) : RecyclerView.ViewHolder(viewBinding.root) {

        /**
         * Runs on every bind of a recycled view, so every branch below sets text, typeface,
         * margins, foreground and listeners again to avoid stale values from a previous edition.
         */
        fun setData(localPaperEdition: LocalPaperEdition) {
            val activity = context as? BetaBaseMainActivity

            //get currentlly displayed edition on paper view
            val currentlyDisplayedEdition = activity?.paperViewer?.currentlyDisplayedEdition

            viewBinding.tvEditionListItemTitle?.text =
                    localPaperEdition.paperRemoteEdition?.dateString

            // The cast needs the menu view to sit in a LinearLayout; the margins below change this
            // params object in place.
            val params = viewBinding.editionMenu?.layoutParams as LinearLayout.LayoutParams

            // Downloaded editions show an ellipsis in the bold font with a bottom margin; others
            // show a glyph from the glyph font with a top margin.
            if (localPaperEdition.isDownloaded) {
                viewBinding.editionMenu?.text = "\u2026"
                viewBinding.editionMenu?.typeface = BetaBaseApplication.appConfig.fontAppBold
                params.setMargins(0, 0, 0, 10)
            } else {
                viewBinding.editionMenu?.text = "\ue92d"
                viewBinding.editionMenu?.typeface = BetaBaseApplication.appConfig.fontAppGlyphs
                params.setMargins(0, 10, 0, 0)
            }

            // The match compares numericDate as a string with the edition id, so the two must be
            // identical text; with no activity or nothing displayed the else branch runs.
            if (currentlyDisplayedEdition != null && currentlyDisplayedEdition.numericDate.toString() == localPaperEdition.id)  {
                viewBinding.editionListItemCurrentlyReadingText?.visible()
                // The reading label and this foreground are the only visual difference between
                // branches, since both set isSelected to true.
                viewBinding.editionListItemImage?.setForeground(
                        ContextCompat.getDrawable(
                                context,
                                R.drawable.edition_selector_currently_reading
                        )
                )
                viewBinding.editionListItemImage?.isSelected = true
            } else {
                viewBinding.editionListItemCurrentlyReadingText?.gone()
                viewBinding.editionListItemImage?.setForeground(
                        ContextCompat.getDrawable(
                                context,
                                R.drawable.edition_selector_currently_reading_new
                        )
                )
                viewBinding.editionListItemImage?.isSelected = true
            }

            // The thumbnail path is relative to the app's external files dir; java.io.File treats
            // a null parent as if only the child name were given.
            val file = File(context.getExternalFilesDir(null), localPaperEdition.editionImage)
            BetaImageUtils.load(context, file, true, RoundedCornersTransformation.CornerType.ALL).centerCrop(48).fit().into(viewBinding.editionListItemImage as ImageView)

            // Outside traditional mode a thumbnail tap does nothing.
            viewBinding.editionListItemImage?.setOnClickListener {
                if (LocalUserPreferences.getSharedInstance().isTraditionalMode) {
                    // The listener hears of the selection before the edition starts loading.
                    listener?.onEditionItemSelectedNew()
                    Timber.d("analytics:edition_selected_Event:date ${localPaperEdition.date}")
                    val bundle = Bundle()
                    // Bundle keys come from string resources, so the logged key names follow those
                    // resource values.
                    bundle.putString(context.getString(R.string.str_date), localPaperEdition.date.toString())
                    bundle.putString(context.getString(R.string.str_platform), context.getString(R.string.str_android))
                    FirebaseAnalyticsService.logEvent("edition_selected", bundle)
                    PaperCoordinator.loadEdition(localPaperEdition, false)
                    trackEditionSelectionScreenEvents(SELECT_EDITION)
                }
            }

            viewBinding.editionMenu?.setOnClickListener {
                // Without a network the popup never opens and the offline dialog is shown instead.
                if ((context as? BetaBaseMainActivity)?.haveNetwork() == true) {
                    val popup = PopupMenu(context, viewBinding.editionMenu)
                    popup.menuInflater.inflate(R.menu.edition_item_menu, popup.getMenu())
                    if (localPaperEdition.isDownloaded) {
                        // Renaming item 0 assumes the download action is the first entry of
                        // edition_item_menu.
                        popup.menu.getItem(0).title = "Re-download"
                        if (LocalUserPreferences.getSharedInstance().isTraditionalMode) {
                            val activity1 = context as? BetaBaseMainActivity
                            val eitionCurrentlyDisplayed = activity1?.paperViewer?.currentlyDisplayedEdition
                            // Delete is disabled for the edition being read; if nothing is
                            // displayed the left side becomes the text "null", which only matches
                            // an id of "null".
                            if (eitionCurrentlyDisplayed?.numericDate.toString() == localPaperEdition.id) {
                                popup.menu.findItem(R.id.action_delete).isEnabled = false
                            }
                        }
                    }
                    popup.setOnMenuItemClickListener { item: MenuItem ->
                        when (item.itemId) {
                            R.id.action_print -> {
                                if (LocalUserPreferences.getSharedInstance().isTraditionalMode) {
                                    (context as? BetaBaseMainActivity)?.managePrintEditionPdfFileDownloadFromEditions(localPaperEdition.date.toString())
                                }
                            }
                            // Files are removed only in traditional mode, but the toast, list
                            // refresh and event happen in every mode.
                            R.id.action_delete -> {
                                if (LocalUserPreferences.getSharedInstance().isTraditionalMode) {
                                    PaperEditionManager.deleteAllFilesForEdition(
                                            localPaperEdition.date.toString()
                                    )
                                }
                                Toast.makeText(
                                        context,
                                        "Edition ${localPaperEdition.paperRemoteEdition?.dateString} Deleted",
                                        Toast.LENGTH_SHORT
                                ).show()
                                this@PaperEditionListAdapterNew.onEditionItemUpdatedNew()
                                trackEditionSelectionScreenEvents(EDITION_DELETED)
                            }
                            // Re-download: listener first, then in traditional mode delete the
                            // edition's files and refresh its manifest through PaperCoordinator.
                            R.id.action_download -> {

                                trackEditionSelectionScreenEvents(SELECT_EDITION)
                                listener?.onEditionItemSelectedNew()
                                if (LocalUserPreferences.getSharedInstance().isTraditionalMode) {
                                    PaperEditionManager.deleteAllFilesForEdition(
                                            localPaperEdition.date.toString()
                                    )
                                    PaperCoordinator.refreshManifestFile(localPaperEdition)
                                }
                            }
                        }
                        // Returning true marks the menu click as handled.
                        true
                    }

                    // Undownloaded editions skip the popup: the tap counts as a selection and
                    // starts loading right away.
                    if (localPaperEdition.isDownloaded) {
                        popup.show()
                    } else {
                        trackEditionSelectionScreenEvents(SELECT_EDITION)
                        listener.onEditionItemSelectedNew()
                        if (LocalUserPreferences.getSharedInstance().isTraditionalMode) {
                            PaperCoordinator.loadEdition(
                                    localPaperEdition,
                                    false
                            )
                        }
                    }
                } else {
                    (context as? BetaBaseMainActivity)?.showOfflineDialog()
                }
            }


        }

        /**
         * Merges the edition and session groups into one bundle and logs it under the given tag,
         * for example edition_deleted after a delete.
         */
        private fun trackEditionSelectionScreenEvents(eventTag: String) {
            val bundle = Bundle()
            bundle.putAll(FirebaseAnalyticsService.getEditionGroup())
            bundle.putAll(FirebaseAnalyticsService.getSessionGroup())
            FirebaseAnalyticsService.logEvent(eventTag, bundle)
        }

    }

    /**
     * Implemented by the owner to react when a row starts loading or downloading an edition.
     */
    interface PaperEditionListSelection {
        fun onEditionItemSelectedNew()
    }
}
