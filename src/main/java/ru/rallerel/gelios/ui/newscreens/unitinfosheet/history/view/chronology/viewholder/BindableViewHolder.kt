/*
 * Base for RecyclerView holders that take a view binding, use its root as the item view and render
 * items by position.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.view.chronology.viewholder

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class BindableViewHolder<T>(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {

    abstract fun bind(index: Int, item: T)
}
