/*
 * Shows one newspaper edition as a list row, either a paper edition (traditional mode) or a
 * digital LocalEdition, with title, thumbnail, a currently-reading marker and an action button.
 * One of the two update overloads fills the row and records the edition in storedEdition, plus
 * storedLocalPaperEdition for paper editions. The click handlers wired in init read those fields
 * later, so update must run before any tap. Tapping the image opens or loads the edition. Tapping
 * the action button shows a popup with print, re-download and delete actions for downloaded
 * editions, and starts opening one that is not downloaded. Actions report to the item listener,
 * the update listener and the analytics service.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.editions

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivity
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.LayoutEditionListItemNewBinding
import com.caltafen.beta.betabaselibrary.extension.gone
import com.caltafen.beta.betabaselibrary.extension.haveNetwork
import com.caltafen.beta.betabaselibrary.extension.visible
import com.caltafen.beta.betabaselibrary.model.edition.Edition
import com.caltafen.beta.betabaselibrary.model.edition.EditionType
import com.caltafen.beta.betabaselibrary.model.paperedition.LocalPaperEdition
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionDetail
import com.caltafen.beta.betabaselibrary.modellocal.LocalEdition
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.service.EditionManager
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.service.ThumbnailSize
import com.caltafen.beta.betabaselibrary.service.paper.PaperCoordinator
import com.caltafen.beta.betabaselibrary.service.paper.PaperEditionManager
import com.caltafen.beta.betabaselibrary.ui.paper.PaperViewerFragment
import com.caltafen.beta.betabaselibrary.util.BetaImageUtils
import java.io.File
import java.text.SimpleDateFormat
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import timber.log.Timber

class EditionListItemNew : ConstraintLayout {
    /**
     * Event names passed to trackEditionSelectionScreenEvents: EDITION_DELETED after a delete,
     * SELECT_EDITION for every open, load or download.
     */
    private val EDITION_DELETED = "edition_deleted"
    private val SELECT_EDITION = "select_edition"

    private lateinit var viewBinding: LayoutEditionListItemNewBinding

    /**
     * Set by both update overloads. For paper editions it is a LocalEdition built from the paper
     * edition, with the paper date string as its id, so the menu code can treat both kinds alike.
     */
    private lateinit var storedEdition: LocalEdition

    /**
     * Set only by the paper overload of update, and read by the traditional-mode branches of the
     * click handlers.
     */
    private lateinit var storedLocalPaperEdition: LocalPaperEdition

    /**
     * Only the listener constructor sets this; with the other constructors it stays null and every
     * callback on it is skipped.
     */
    private var editionListItemListener: EditionListItemListenerNew? = null

    /**
     * Passed through to the item listener's callbacks, and notified directly after a delete so the
     * owning list can refresh.
     */
    private var editionListUpdateListener: EditionListUpdateListenerNew? = null

    interface EditionListUpdateListenerNew {
        fun onEditionItemUpdatedNew()
    }

    interface EditionListItemListenerNew {
        fun onEditionItemLoadedNew(editionListUpdateListener: EditionListUpdateListenerNew?)
        fun onEditionItemSelectedNew(editionListUpdateListener: EditionListUpdateListenerNew?)
    }

    fun setEditionListUpdateListener(editionListUpdateListener: EditionListUpdateListenerNew?) {
        this.editionListUpdateListener = editionListUpdateListener
    }

    /**
     * Every constructor passes null as the edition to init, so a new row shows nothing until
     * update is called; attrs and defStyle reach only the superclass.
     */
    constructor(context: Context) : super(context){ init(context, null) }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){ init(context, null) }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle){ init(context, null) }

    constructor(context: Context, editionListItemListener: EditionListItemListenerNew?) : super(context){
        this.editionListItemListener = editionListItemListener
        init(context, null)
    }
    /**
     * Inflates the layout and attaches it to this view, then wires the image and action-button
     * click handlers; the handlers read the stored edition only when tapped.
     */
    private fun init(context: Context, localEdition: LocalEdition?) {
        viewBinding = LayoutEditionListItemNewBinding.inflate(LayoutInflater.from(context), this, true)
        localEdition?.let { update(localEdition) }
        viewBinding.editionListItemImage?.setOnClickListener {
            // Traditional mode: notify the listener, log an edition_selected event with the
            // edition date and platform, then ask PaperCoordinator to load the edition. This
            // happens even when the edition is already the one displayed.
            if (LocalUserPreferences.getSharedInstance().isTraditionalMode) {
                editionListItemListener?.onEditionItemSelectedNew(editionListUpdateListener)
                Timber.d("analytics:edition_selected_Event:date ${storedLocalPaperEdition.date}")
                val bundle = Bundle()
                bundle.putString(context.getString(R.string.str_date), storedLocalPaperEdition.date.toString())
                bundle.putString(context.getString(R.string.str_platform), context.getString(R.string.str_android))
                FirebaseAnalyticsService.logEvent("edition_selected", bundle)
                PaperCoordinator.loadEdition(storedLocalPaperEdition, false)
                trackEditionSelectionScreenEvents(SELECT_EDITION)
            } else {
                val ed = storedEdition
                val currentEdition: Edition? = EditionManager.getInstance().currentEdition
                // Only open the edition when it is not the one already shown
                if (currentEdition == null || currentEdition.id != ed.id) {
                    // When the ids match, the tap has no effect: no analytics event and no
                    // listener call.
                    trackEditionSelectionScreenEvents(SELECT_EDITION)
                    BetaBaseApplication.openEdition(context, storedEdition.id, null, "[Master App] Edition Selector")
                    editionListItemListener?.onEditionItemSelectedNew(editionListUpdateListener)
                }
            }
        }
        // The popup appears only when the context is a BetaBaseMainActivity that reports a network
        // connection. Otherwise the offline dialog is shown, but only if the context is a main
        // activity; any other context gets no response.
        viewBinding.editionMenu?.setOnClickListener {
            val mainActivity: BetaBaseMainActivity? =  if (context is BetaBaseMainActivity) context else null
            if(mainActivity != null && mainActivity.haveNetwork()) {
                val popup = PopupMenu(this.context, viewBinding.editionMenu)
                val inflater = popup.menuInflater
                inflater.inflate(R.menu.edition_item_menu, popup.menu)
                // For downloaded editions, the item at index 0 of the inflated menu is retitled,
                // and delete is disabled for the edition currently being read.
                if (storedEdition.isDownloaded) {
                    popup.menu.getItem(0).title = "Re-download"

                    // storedEdition.id holds the paper date string here, so it is compared with
                    // the viewer's numericDate as a string. With no viewer, the left side becomes
                    // the string "null", which leaves delete enabled.
                    if (LocalUserPreferences.getSharedInstance().isTraditionalMode) {
                        val mainActivity: BetaBaseMainActivity? =  if (context is BetaBaseMainActivity) context else null
                        val paperViewer: PaperViewerFragment? = mainActivity?.paperViewer
                        val currentEdition: PaperEditionDetail? = if(mainActivity != null && paperViewer != null) paperViewer.currentlyDisplayedEdition else null
                        if (currentEdition?.numericDate.toString() == storedEdition.id)
                            popup.menu.findItem(R.id.action_delete).isEnabled = false
                    } else {
                        // In digital mode, delete is also disabled when no edition is current.
                        val currentEdition: Edition? = EditionManager.getInstance().currentEdition
                        if (currentEdition != null) {
                            if (currentEdition.id == storedEdition.id)
                                popup.menu.findItem(R.id.action_delete).isEnabled = false
                        } else {
                            popup.menu.findItem(R.id.action_delete).isEnabled = false
                        }
                    }

                }
                // Returns true for every item, so each click counts as handled, including ids not
                // matched below.
                popup.setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        // Print acts only in traditional mode with a main-activity context;
                        // otherwise choosing it does nothing.
                        R.id.action_print -> {

                            if(LocalUserPreferences.getSharedInstance().isTraditionalMode){
                                if (context is BetaBaseMainActivity) {
                                    context.managePrintEditionPdfFileDownloadFromEditions(storedLocalPaperEdition.date.toString())
                                }
                            }
                        }
                        // Traditional mode deletes all of the edition's files and then refreshes
                        // its manifest, so the edition is fetched again. Digital mode reopens it
                        // through openEdition.
                        R.id.action_download -> {
                            trackEditionSelectionScreenEvents(SELECT_EDITION)
                            editionListItemListener?.onEditionItemSelectedNew(editionListUpdateListener)
                            if(LocalUserPreferences.getSharedInstance().isTraditionalMode){
                                PaperEditionManager.deleteAllFilesForEdition(storedLocalPaperEdition.date.toString())
                                PaperCoordinator.refreshManifestFile(storedLocalPaperEdition)
                            } else {
                                BetaBaseApplication.openEdition(context, storedEdition.id, null, "[Master App] Edition Selector")
                            }
                        }
                        // The delete call takes a list, so the single edition is wrapped in one.
                        // For paper rows the toast title is the remote dateString copied into
                        // storedEdition.
                        R.id.action_delete -> {
                            if(LocalUserPreferences.getSharedInstance().isTraditionalMode){
                                PaperEditionManager.deleteAllFilesForEdition(storedLocalPaperEdition.date.toString())
                            } else {
                                val editionIds = ArrayList<LocalEdition>()
                                editionIds.add(storedEdition)
                                EditionManager.getInstance().deleteEdition(editionIds, false, true, false)
                            }
                            Toast.makeText(context, "Edition ${storedEdition.title} Deleted", Toast.LENGTH_SHORT).show()
                            editionListUpdateListener?.onEditionItemUpdatedNew()
                            trackEditionSelectionScreenEvents(EDITION_DELETED)
                        }
                    }
                    true
                }

                // The popup is built in every case but shown only for downloaded editions. For an
                // edition not yet downloaded, the button opens or loads it, the same as tapping
                // the image.
                if(storedEdition.isDownloaded) {
                    popup.show() }
                else {
                    trackEditionSelectionScreenEvents(SELECT_EDITION)
                    editionListItemListener?.onEditionItemSelectedNew(editionListUpdateListener)
                    if(LocalUserPreferences.getSharedInstance().isTraditionalMode){
                        PaperCoordinator.loadEdition(storedLocalPaperEdition, false)
                    } else {
                        BetaBaseApplication.openEdition(context, storedEdition.id, null, "[Master App] Edition Selector")
                    }

                }
            } else {
                val mainActivity: BetaBaseMainActivity? =  if (context is BetaBaseMainActivity) context else null
                mainActivity?.showOfflineDialog()
            }

        }
    }

    /**
     * Sets the title even for a null argument, which clears it. The rest runs only for a non-null
     * edition; the currently-reading check uses the paper viewer's displayed edition when the
     * context is a main activity.
     */
    fun update(localPaperEdition: LocalPaperEdition?) {
        val context = this.context
        val mainActivity: BetaBaseMainActivity? =  if (context is BetaBaseMainActivity) context else null
        val paperViewer: PaperViewerFragment? = mainActivity?.paperViewer
        val currentEdition: PaperEditionDetail? = if(mainActivity != null && paperViewer != null) paperViewer.currentlyDisplayedEdition else null

        // Update the UI properties
        viewBinding.tvEditionListItemTitle?.text = localPaperEdition?.paperRemoteEdition?.dateString

        localPaperEdition?.let {

            // Downloaded editions show an ellipsis in the bold app font with a bottom margin of
            // 10. Others show a glyph from the glyph font with a top margin of 10.
            val params = viewBinding.editionMenu?.layoutParams as LinearLayout.LayoutParams
            if(localPaperEdition.isDownloaded){
                viewBinding.editionMenu?.text = "…"
                viewBinding.editionMenu?.typeface = BetaBaseApplication.appConfig.fontAppBold
                params.setMargins(0, 0, 0, 10)
            } else {
                viewBinding.editionMenu?.text = "\uE92D"
                viewBinding.editionMenu?.typeface = BetaBaseApplication.appConfig.fontAppGlyphs
                params.setMargins(0, 10, 0, 0)
            }

            // Both branches set isSelected to true; only the foreground drawable and the
            // visibility of the currently-reading text differ.
            if (currentEdition != null && currentEdition.numericDate.toString() == it.id) {
                viewBinding.editionListItemCurrentlyReadingText?.visible()
                viewBinding.editionListItemImage?.foreground = ContextCompat.getDrawable(context, R.drawable.edition_selector_currently_reading)
                viewBinding.editionListItemImage?.isSelected = true
            } else {
                viewBinding.editionListItemCurrentlyReadingText?.gone()
                viewBinding.editionListItemImage?.foreground = ContextCompat.getDrawable(context, R.drawable.edition_selector_currently_reading_new)
                viewBinding.editionListItemImage?.isSelected = true
            }

            // Keep a LocalEdition view of the paper edition for the menu and click handling
            this.storedEdition = LocalEdition()
            // The id is the date string, so the menu handler's numericDate comparison matches it.
            this.storedEdition.id = it.date.toString()
            this.storedEdition.title = it.paperRemoteEdition?.dateString
            val df = SimpleDateFormat("yyyyMMdd")
            // The remote date must render as yyyyMMdd; a null remote edition yields "null", and
            // SimpleDateFormat.parse then throws ParseException.
            val sdf = df.parse(it.paperRemoteEdition?.date.toString())
            this.storedEdition.editionDate = sdf
            // Paper editions are recorded as daily, with no obituaries, not manual, and no
            // lead-story options; only isDownloaded is copied from the paper edition.
            this.storedEdition.editionType = EditionType.DAILY.toString()
            this.storedEdition.leadStoryLogoBlackOnWhite = false
            this.storedEdition.expandLeadStory = false
            this.storedEdition.hasObituaries = false
            this.storedEdition.obituaryUrl = null
            this.storedEdition.isObitsDownloaded = false
            this.storedEdition.isObitsDownloading = false
            this.storedEdition.isManual = false
            this.storedEdition.isDownloaded = it.isDownloaded

            this.storedLocalPaperEdition = it

            // Forward this to the parent listener
            this.editionListItemListener?.onEditionItemLoadedNew(this.editionListUpdateListener)

            // Load the image thumbnail
            val f = File(this.context.getExternalFilesDir(null), it.editionImage)
            // The thumbnail file is resolved by the editionImage name under the app's external
            // files directory and drawn with all corners rounded.
            BetaImageUtils.load(this.context, f, true, RoundedCornersTransformation.CornerType.ALL).centerCrop(48).fit().into(viewBinding.editionListItemImage)
        }
        // Asks for a new layout pass because the text, font and margins may have changed.
        requestLayout()
    }

    /**
     * Digital overload. The thumbnail key is the id of the first article in the first section,
     * read before refresh(). It is null when the edition, its sections or their articles are
     * missing or empty.
     */
    fun update(localEdition: LocalEdition?) {
        val id = localEdition?.sections?.firstOrNull()?.articles?.firstOrNull()?.id

        val currentEdition: Edition? = EditionManager.getInstance().currentEdition
        viewBinding.tvEditionListItemTitle?.text = localEdition?.title
        Timber.i("${currentEdition?.id} <- currentEdition.id :: localEdition.id -> ${localEdition?.id}")

        localEdition?.let {
            // Update the UI properties
            it.refresh()
            // Unlike the paper overload, these params are assigned back to the view below, so the
            // new margins take effect.
            val params = viewBinding.editionMenu?.layoutParams as ConstraintLayout.LayoutParams
            if (localEdition.isDownloaded) {
                viewBinding.editionMenu?.text = "…"
                viewBinding.editionMenu?.typeface = BetaBaseApplication.appConfig.fontAppBold
                params.setMargins(0, 0, 0, 10)
            } else {
                viewBinding.editionMenu?.text = "\uE92D"
                viewBinding.editionMenu?.typeface = BetaBaseApplication.appConfig.fontAppGlyphs
                params.setMargins(0, 10, 0, 0)
            }
            viewBinding.editionMenu?.layoutParams = params

            // The currently-reading marker appears only when EditionManager's current edition has
            // the same id as this one.
            if (currentEdition != null && currentEdition.id == it.id) {
                viewBinding.editionListItemCurrentlyReadingText?.visible()
                viewBinding.editionListItemImage?.foreground = ContextCompat.getDrawable(context, R.drawable.edition_selector_currently_reading)
                viewBinding.editionListItemImage?.isSelected = true
            } else {
                viewBinding.editionListItemCurrentlyReadingText?.gone()
                viewBinding.editionListItemImage?.foreground = ContextCompat.getDrawable(context, R.drawable.edition_selector_currently_reading_new)
                viewBinding.editionListItemImage?.isSelected = true
            }


            // Keep a reference to the shown edition
            this.storedEdition = localEdition

            // Forward this to the parent listener
            this.editionListItemListener?.onEditionItemLoadedNew(this.editionListUpdateListener)
        }

        // With no first article, no new thumbnail is requested, and the image view keeps whatever
        // it was showing before.
        id?.let {
            // Load the image thumbnail
            viewBinding.editionListItemImage.setImage(id, ThumbnailSize.IssueSelectorLarge, true, RoundedCornersTransformation.CornerType.ALL)
        }

        requestLayout()
    }

    /**
     * Merges the edition and session parameter groups into one bundle. Because putAll replaces
     * existing keys, a key present in both groups takes the session group's value.
     */
    private fun trackEditionSelectionScreenEvents(eventTagName: String) {
        val params = Bundle()
        params.putAll(FirebaseAnalyticsService.editionGroup)
        params.putAll(FirebaseAnalyticsService.sessionGroup)
        FirebaseAnalyticsService.logEvent(eventTagName, params)
    }
}
