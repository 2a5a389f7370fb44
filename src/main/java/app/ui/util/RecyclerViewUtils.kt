/*
 * Helpers that install an adapter on a fixed-size RecyclerView.
 */
@file:JvmName("RecyclerViewUtils")

package app.ui.util

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.setupAdapter(adapter: RecyclerView.Adapter<*>?) {
    this.setHasFixedSize(true)
    this.adapter = adapter
}
