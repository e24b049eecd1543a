/*
 * Shows search result Items as RecyclerView rows, each with a title, an optional subtitle, body
 * text and a remote image, and reports taps on a row. Data enters through
 * setSearchResultsListItem, which swaps the list and redraws every row. onCreateViewHolder
 * inflates a row, MyViewHolder caches its views, and onBindViewHolder fills them from the item at
 * that position. When fields are empty the title falls back to the subtitle and then the body, the
 * image is loaded with Glide, and a tap passes the item to the listener stored in
 * searchItemListener.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.search

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.data.network.response.Item
import com.caltafen.beta.betabaselibrary.extension.gone
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions

class SearchResultsRecyclerAdapter(
    val context: Context,
    private var searchItemClickListener: SearchItemClickListener
) :
    RecyclerView.Adapter<SearchResultsRecyclerAdapter.MyViewHolder>() {

    /**
     * Holds the caller's list by reference; only setSearchResultsListItem replaces it.
     */
    var searchResultslist = mutableListOf<Item>()
    /**
     * Copied from the constructor listener on every bind and read by the row click handler.
     */
    var searchItemListener : SearchItemClickListener? = null
    /**
     * Looks up each child view once per inflated row, so binding never searches the view tree.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imSearchListItem = itemView.findViewById(R.id.searchListItemImage) as ImageView
        val tvSearchTitle = itemView.findViewById(R.id.tvSearchTitle) as TextView
        val tvSearchSubTitle = itemView.findViewById(R.id.tvSearchSubTitle) as TextView
        val tvSearchBodyListItem = itemView.findViewById(R.id.tvSearchBodyListItem) as TextView
        val llSearchListItem = itemView.findViewById(R.id.llSearchListItem) as LinearLayout
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = inflater.inflate(R.layout.search_list_item, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount() = searchResultslist.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        searchItemListener = searchItemClickListener
        // OR-ing the flag keeps the other paint flags, so binding the same recycled view again
        // changes nothing.
        holder.tvSearchTitle.paintFlags = holder.tvSearchTitle.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // Title falls back in order: with title "" and subTitle "A", both the title and subtitle
        // views show "A"; with both empty, the title repeats the body.
        if(searchResultslist[position].title.isEmpty()){
            if(searchResultslist[position].subTitle.isEmpty()){
                holder.tvSearchTitle.text = searchResultslist[position].body
                holder.tvSearchBodyListItem.text = searchResultslist[position].body
                // Holders are recycled, so every branch must set subtitle visibility explicitly;
                // otherwise a row could keep a hidden or shown state from an earlier item.
                holder.tvSearchSubTitle.gone()
            }else{
                holder.tvSearchTitle.text = searchResultslist[position].subTitle
                holder.tvSearchSubTitle.visibility = View.VISIBLE
                holder.tvSearchSubTitle.text = searchResultslist[position].subTitle
                holder.tvSearchBodyListItem.text = searchResultslist[position].body
            }
        }else{
            holder.tvSearchTitle.text = searchResultslist[position].title
            if(searchResultslist[position].subTitle.isEmpty()){
                holder.tvSearchSubTitle.gone()
            }else{
                holder.tvSearchSubTitle.visibility = View.VISIBLE
                holder.tvSearchSubTitle.text = searchResultslist[position].subTitle
            }
            holder.tvSearchBodyListItem.text = searchResultslist[position].body
        }
        // The same drawable serves as the placeholder while loading and as the error image, so a
        // failed load looks like one still loading.
        val placeholderImage: RequestBuilder<Drawable> = Glide.with(context)
            .asDrawable()
            .placeholder(R.drawable.placeholder_2x)
        // Joins the paperBaseUrl string resource and the item's image name with a slash, e.g. base
        // B and image "p.jpg" give "B/p.jpg".
        val imageUrl = String.format(
            context.getString(R.string.paperBaseUrl) + "/%s",
            searchResultslist[position].image
        )
        placeholderImage
            .load(imageUrl)
            .error(R.drawable.placeholder_2x)
            .apply(
                RequestOptions()
                    .centerCrop()
            )
            .into(holder.imSearchListItem)

        // The click handler uses the position captured when the row was bound and passes that item
        // through SearchBottomSheet's onSearchItemClickListener.
        holder.llSearchListItem.setOnClickListener {
            (searchItemListener as SearchBottomSheet).onSearchItemClickListener(searchResultslist[position])
        }
    }

    /**
     * Replaces the whole list and triggers a full redraw rather than per-item change events.
     */
    fun setSearchResultsListItem(searchResultsList:MutableList<Item>){
        searchResultslist = searchResultsList
        notifyDataSetChanged()
    }

}
