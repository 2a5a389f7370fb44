package app.outlet

/**
 * Contract of the power-outlet list.
 */
interface PowerOutletsContract {
    interface View {
        /**
         * Shows the empty text instead of the list when no outlet is left to show.
         */
        fun updateEmptyView(isEmpty: Boolean)
    }
}
