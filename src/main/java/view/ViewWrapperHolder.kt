/*
 * Keeps a View privately and declares itself a ViewSource, with no members.
 */
package view

import android.view.View

class ViewWrapperHolder(private val view: View) : ViewSource
