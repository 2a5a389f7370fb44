/*
 * Turns taps and long presses on RecyclerView items into listener calls that carry the touched
 * child view and its adapter position. Intercepted events feed a GestureDetector: onSingleTapUp
 * returning true marks a tap, and GestureListener reports long presses itself. Interception always
 * returns false, so scrolling and child touches proceed normally.
 */
package app.ui.util

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecyclerItemClickListener(
    context: Context?, recyclerView: RecyclerView, private val listener: OnItemClickListener?) : RecyclerView.OnItemTouchListener {
    interface OnItemClickListener {
        fun onItemClick(
            view: View?,
            position: Int
        )

        fun onItemLongClick(
            view: View?,
            position: Int
        )
    }

    private var gestureDetector: GestureDetector

    override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
        val childView: View? = view.findChildViewUnder(e.x, e.y)
        // Short-circuiting passes events to the detector only when they land on a child and a
        // listener is set, so a long press needs its down event to arrive that way. Items without
        // an adapter position are skipped.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)
            && view.getChildAdapterPosition(childView) != RecyclerView.NO_POSITION) {
            listener.onItemClick(childView, view.getChildAdapterPosition(childView))
        }
        return false
    }

    override fun onTouchEvent(view: RecyclerView, motionEvent: MotionEvent) {}
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    private class GestureListener(
        private val recyclerView: RecyclerView,
        private val parent: RecyclerItemClickListener
    ) : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            super.onLongPress(e)
            val childView: View? = recyclerView.findChildViewUnder(e.x, e.y)
            if (childView != null && parent.listener != null
                && recyclerView.getChildAdapterPosition(childView) != RecyclerView.NO_POSITION) {
                parent.listener.onItemLongClick(
                    childView, recyclerView.getChildAdapterPosition(
                        childView
                    )
                )
            }
        }
    }

    init {
        gestureDetector = GestureDetector(context, GestureListener(recyclerView, this))
    }
}
