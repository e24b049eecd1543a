package com.caltafen.beta.betabaselibrary.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caltafen.beta.betabaselibrary.modellocal.BreakingNewsItem

/**
 * News alerts list of the tray: one [NewsAlertListItem] per breaking news item; a tap goes to
 * [listener] with the item's share URL.
 */
class NewsAlertsListAdapter(
    private val newsAlerts: List<BreakingNewsItem>,
    private val listener: NewsAlertListItem.NewsAlertsListItemListener
) : RecyclerView.Adapter<NewsAlertsListAdapter.NewsAlertViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsAlertViewHolder {
        val item = NewsAlertListItem(parent.context, listener)
        item.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return NewsAlertViewHolder(item)
    }

    override fun onBindViewHolder(holder: NewsAlertViewHolder, position: Int) {
        holder.item.update(newsAlerts[position])
    }

    override fun getItemCount(): Int = newsAlerts.size

    class NewsAlertViewHolder(val item: NewsAlertListItem) : RecyclerView.ViewHolder(item)
}
