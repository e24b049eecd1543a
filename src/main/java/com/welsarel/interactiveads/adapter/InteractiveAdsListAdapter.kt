/*
 * Binds a list of RichMediaAd items to RecyclerView rows that each show the ad's thumbnail.
 * setItems replaces the content and triggers a full rebind. Each bind either loads baseUrl joined
 * with the thumbnail path through Glide or clears the image when there is no thumbnail, and it
 * forwards taps to the listener.
 */
package com.welsarel.interactiveads.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welsarel.interactiveads.data.RichMediaAd
import com.welsarel.interactiveads.databinding.LayoutInteractiveAdItemBinding
import com.welsarel.interactiveads.listener.RichMediaAdSelectionListener

class InteractiveAdsListAdapter(
    val context: Context,
    val listener: RichMediaAdSelectionListener,
    val baseUrl: String
) : RecyclerView.Adapter<InteractiveAdsListAdapter.AdViewHolder>() {

    private var itemList: ArrayList<RichMediaAd> = ArrayList<RichMediaAd>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdViewHolder {
        val itemBinding =
            LayoutInteractiveAdItemBinding.inflate(LayoutInflater.from(parent.context), parent,false)
        return AdViewHolder(itemBinding, context)
    }

    override fun onBindViewHolder(viewHolder: AdViewHolder, position: Int) {
        viewHolder.setData(itemList[position])
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list are
     * not seen until setItems is called again.
     */
    fun setItems(items: ArrayList<RichMediaAd>) {
        itemList.clear()
        itemList.addAll(items)
        notifyDataSetChanged()
    }

    inner class AdViewHolder(private val itemBinding: LayoutInteractiveAdItemBinding,
                             val context: Context) :
    RecyclerView.ViewHolder(itemBinding.root) {

        /**
         * Holders are recycled, so the image is cleared for an ad without a thumbnail and the
         * click listener is replaced on every bind; otherwise a row would keep the previous ad's
         * image or report the previous ad. The URL is plain concatenation: baseUrl "base/" with
         * thumbnailUrl "a.jpg" gives "base/a.jpg", with no separator added.
         */
        fun setData(interactiveAd: RichMediaAd) {

            val baseUrl = baseUrl
            interactiveAd.thumbnailUrl?.let {
                val thumbnailUrl = "$baseUrl${it}"
                itemBinding.imSectionPage.post {
                    Glide.with(context).load(thumbnailUrl).into(itemBinding.imSectionPage)
                }
            } ?: itemBinding.imSectionPage.post {
                Glide.with(context).clear(itemBinding.imSectionPage)
            }

            itemBinding.imSectionPage.setOnClickListener {
                listener.onRichMediaAdSelect(interactiveAd)
            }
        }
    }
}
