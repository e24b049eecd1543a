/*
 * Top-level extension helpers shared across the library: view visibility, margins and keyboard
 * control, toasts and one global progress dialog, a network check, lookups in paper edition lists,
 * file deletion and date/time text. The dialog lives in the file-level progressDialog, so
 * showDialog and hideDialog act on the last dialog shown, whichever Context shows or hides it. The
 * time helpers chain together. convertDateTime writes an instant as text in DATE_FORMAT_1,
 * conVertEstToDeviceZone reads that text back in device time, and convertTimeAgo turns the
 * resulting milliseconds into relative or dated text. Any exception in these three is logged with
 * Timber and gives an empty string.
 */
package com.caltafen.beta.betabaselibrary.extension

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.text.Html
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionArticle
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionHtml

import dmax.dialog.SpotsDialog

import java.io.File
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.delay

import timber.log.Timber

/**
 * Holds at most one dialog for the whole process. hideDialog dismisses it but keeps the reference,
 * and the next showDialog replaces it.
 */
var progressDialog: AlertDialog? = null
/**
 * convertDateTime writes this pattern and conVertEstToDeviceZone parses it, so both must keep the
 * same text or the round trip stops parsing.
 */
private const val DATE_FORMAT_1 = "EEE, dd MMM yyyy HH:mm:ss 'ET'"

fun Context.showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message, duration).show()
}

/**
 * Currently does nothing.
 */
fun Context.debugToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
}

fun Context.showDialog(
    cancelable: Boolean = true,
    message: String = getString(R.string.str_loading)
) {
    // Any dialog still referenced is dismissed and dropped before a new one is built, so repeated
    // calls leave only one spinner on screen.
    if (progressDialog != null) {
        if (progressDialog!!.isShowing) progressDialog!!.dismiss()
        progressDialog = null
    }

    progressDialog = SpotsDialog.Builder().setContext(this)
        .setCancelable(cancelable)
        .setMessage(message)
        .build()
    progressDialog?.show()
}

fun Context.hideDialog() {
    progressDialog?.dismiss()
}

fun View.visible() {
    this.visibility = View.VISIBLE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

fun View.gone() {
    this.visibility = View.GONE
}

fun View.setMarginLeft(leftMargin: Int) {
    // The cast throws ClassCastException unless the view's layout params carry margins. Only the
    // left margin changes, and reassigning layoutParams makes the view lay out again.
    val params = this.layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(leftMargin, params.topMargin, params.rightMargin, params.bottomMargin)
    this.layoutParams = params
}

fun View.setMargins(margin: Int) {
    // This only works for a view whose parent is a CoordinatorLayout, since the cast throws
    // otherwise. Left and right get the same value, and top and bottom stay as they were.
    val param = this.layoutParams as CoordinatorLayout.LayoutParams
    param.setMargins(margin, param.topMargin, margin, param.bottomMargin)
    this.layoutParams = param
}

/**
 * Disables the view and re-enables it after [delayTime] milliseconds to block repeated clicks.
 */
fun View.handleClickEvent(delayTime: Long = 300) {
    // Taps are ignored while the view is disabled. With the default of 300, the delayed block
    // turns the view back on about 300 ms later.
    this.isEnabled = false
    Coroutines.main {
        delay(delayTime)
        this@handleClickEvent.isEnabled = true
    }
}

fun View.hideKeyboard() {
    // Any exception from the service lookup or the hide call is swallowed, so a failure has no
    // visible effect.
    try {
        (this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
            this.windowToken, 0
        )
    } catch (e: Exception) {
    }
}

fun Activity.showKeyboard() {
    val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // This toggles rather than sets, so the outcome depends on whether the keyboard is already
    // showing.
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)

}

fun Context.haveNetwork(): Boolean {
    var result = false
    val connectivityManager =
        this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    connectivityManager?.let {
        // Only Wi-Fi or cellular transport counts as connected. A missing manager, no active
        // network (null capabilities) or any other transport alone gives false.
        it.getNetworkCapabilities(it.activeNetwork).apply {
            result = when {
                this == null -> false
                hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                else -> false
            }
        }
    }
    return result
}

fun ArrayList<PaperEditionArticle>.getPageId(storyId: Long?): Int {
    // Returns the id of the first page of the first matching article. A null storyId, no match or
    // null or empty pages all give 0.
    return this.find { storyId == it.id.toLong() }?.pages?.firstOrNull()?.id ?: 0
}

fun ArrayList<PaperEditionHtml>.getPaperEditionHtmlByPageId(pageId: Int): PaperEditionHtml? {
    // Returns the first element whose page, converted with toInt, equals pageId, or null when none
    // matches.
    return this.find { it.page.toInt() == pageId }
}

fun String.deleteFile() {
    // Deletion is tried in three steps: the parsed path, then the canonical file if it still
    // exists, then Context.deleteFile with only the name, which looks in the app's private files
    // directory. A string whose Uri has no path does nothing, and the outcome is never reported.
    Uri.parse(this).path?.let { path ->
        val paperEditionFile = File(path)
        paperEditionFile.delete()
        if (paperEditionFile.exists()) {
            paperEditionFile.canonicalFile.delete()
            if (paperEditionFile.exists()) {
                BetaBaseApplication.getAppApplicationContext().deleteFile(paperEditionFile.name)
            }
        }
    }
}

fun String.showHtmlText(): String {
    // Tags are dropped and entities decoded, giving plain text.
    return Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY).toString()
}

fun convertTimeAgo(milliSeconds: Long): String {
    return try {

        // Both calendars use the device default zone, so every branch compares local calendar
        // fields.
        val oldTime = Calendar.getInstance()
        oldTime.timeInMillis = milliSeconds

        var timeMessage = ""
        val now = Calendar.getInstance()
        if (now[Calendar.YEAR] == oldTime[Calendar.YEAR]) {
            if (now[Calendar.MONTH] == oldTime[Calendar.MONTH]) {
                if (now[Calendar.DAY_OF_MONTH] == oldTime[Calendar.DAY_OF_MONTH]) {

                    val durationInMillis = now.timeInMillis - oldTime.timeInMillis
                    // Integer division: 5,400,000 ms gives 1, so anything from one hour up takes
                    // the clock-time branch.
                    val hour = durationInMillis / (60 * 60 * 1000)
                    if (hour < 1) {
                        // toMinutes truncates, so 119,999 ms shows as "1 mins ago".
                        val minute = TimeUnit.MILLISECONDS.toMinutes(durationInMillis)
                        timeMessage =
                            String.format("%d mins ago", minute)
                    } else {
                        // The am/pm marker is uppercased because the formatted text can come out
                        // in lowercase.
                        timeMessage =
                            DateFormat.format("h:mm a", oldTime).toString().replace("am", "AM")
                                .replace("pm", "PM")
                    }
                } else {
                    // Only day-of-month numbers are compared, inside the same month and year. A
                    // difference of 1 gives "Yesterday " with a trailing space, and every other
                    // difference gives the month name, day and year.
                    if (now[Calendar.DAY_OF_MONTH] - oldTime[Calendar.DAY_OF_MONTH] == 1) {
                        timeMessage = "Yesterday "
                    } else if (now[Calendar.DAY_OF_MONTH] - oldTime[Calendar.DAY_OF_MONTH] == 2) {
                        timeMessage =
                            DateFormat.format("MMMM d, yyyy", oldTime).toString()
                    } else if (now[Calendar.DAY_OF_MONTH] - oldTime[Calendar.DAY_OF_MONTH] == 3) {
                        timeMessage =
                            DateFormat.format("MMMM d, yyyy", oldTime).toString()
                    } else if (now[Calendar.DAY_OF_MONTH] - oldTime[Calendar.DAY_OF_MONTH] == 4) {
                        timeMessage =
                            DateFormat.format("MMMM d, yyyy", oldTime).toString()
                    } else if (now[Calendar.DAY_OF_MONTH] - oldTime[Calendar.DAY_OF_MONTH] == 5) {
                        timeMessage =
                            DateFormat.format("MMMM d, yyyy", oldTime).toString()
                    } else if (now[Calendar.DAY_OF_MONTH] - oldTime[Calendar.DAY_OF_MONTH] == 6) {
                        timeMessage =
                            DateFormat.format("MMMM d, yyyy", oldTime).toString()
                    } else {
                        timeMessage =
                            DateFormat.format("MMMM d, yyyy", oldTime).toString()
                    }
                }
            } else {
                // A different month or year adds the clock time after "at", with AM/PM uppercased
                // as above.
                timeMessage =
                    DateFormat.format("MMMM d, yyyy 'at' h:mm a", oldTime).toString()
                        .replace("am", "AM")
                        .replace("pm", "PM")
            }
        } else {
            timeMessage =
                DateFormat.format("MMMM d, yyyy 'at' h:mm a", oldTime).toString()
                    .replace("am", "AM").replace("pm", "PM")
        }
        timeMessage

    } catch (e: Exception) {
        Timber.e(e)
        ""
    }
}

/**
 *  Convert given time in milli seconds to date time
 */
fun convertDateTime(timeInMillies: Long): String {
    return try {
        // The 'ET' in the pattern is literal text, not a zone. Formatting and parsing back use the
        // device default zone; the last format shows that instant in US Eastern time, as the label
        // says and conVertEstToDeviceZone reads it.
        val simpleDateFormat = SimpleDateFormat(DATE_FORMAT_1)
        // The pattern has no milliseconds, so the format and parse drop them: 1,999 ms past a
        // second comes back at that whole second.
        val date = simpleDateFormat.parse(simpleDateFormat.format(timeInMillies))
        // The zone is set after parsing, so it only changes the next format.
        simpleDateFormat.timeZone = TimeZone.getTimeZone("America/New_York")
        val timestamp = simpleDateFormat.format(date)
        timestamp
    } catch (e: Exception) {
        Timber.e(e)
        ""
    }
}

/**
 *  Convert EST time to device zone time
 */
fun conVertEstToDeviceZone(dateInString: String): String {
    return try {
        val formatter = DateTimeFormatter.ofPattern(DATE_FORMAT_1)
        val dateTimeInEst = LocalDateTime.parse(dateInString, formatter)
        val currentZone = TimeZone.getDefault().toZoneId()
        val utcZone = ZoneId.of("America/New_York")
        // The parsed wall time is pinned to New York and then moved to the device zone at the same
        // instant. For example, 12:00 in New York during winter (UTC-5) becomes 18:00 on a UTC+1
        // device.
        val utcTime = dateTimeInEst.atZone(utcZone)
        val currentTimeZone = utcTime.withZoneSameInstant(currentZone)
        val dateTimeFormatter = DateTimeFormatter.ofPattern("MMMM dd yyyy HH:mm a")
        val currentDateTime = dateTimeFormatter.format(currentTimeZone)
        // Parsing the device-zone text back with SimpleDateFormat gives epoch milliseconds for
        // convertTimeAgo. The pattern has no seconds, so the result falls on the start of the
        // minute.
        val simpleDateFormat = SimpleDateFormat("MMMM dd yyyy HH:mm a")
        val milliSecond = simpleDateFormat.parse(currentDateTime).time
        convertTimeAgo(milliSecond)
    } catch (e: Exception) {
        Timber.e(e)
        ""
    }
}

/**
 *  Get year from edition date
 */
fun String.getYearFromEditionDate(): String {
    // The edition date is read by fixed positions: "12345678" gives "1234" here, "56" for the
    // month and "78" for the date. Shorter input gives an empty string.
    return if (this.length >= 4) this.substring(0, 4).trim() else ""
}

/**
 *  Get month from edition date
 */
fun String.getMonthFromEditionDate(): String {
    return if (this.length >= 6) this.substring(4, 6).trim() else ""
}

/**
 *  Get date from edition date
 */
fun String.getDateFromEditionDate(): String {
    return if (this.length >= 8) this.substring(6, 8).trim() else ""
}
