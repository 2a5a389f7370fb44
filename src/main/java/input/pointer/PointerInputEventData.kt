package input.pointer

import input.pointer.e_2
import input.pointer.g0_2
import input.pointer.v_2
import r1.f_2

/**
 * Data of a single pointer input event: the pointer id, its uptime, its position on screen and
 * in the root layout, whether it is down, its type, whether it issues enter and exit events,
 * its historical samples and its scroll delta.
 */
internal data class PointerInputEventData(
    val id: v_2,
    val uptime: Long,
    val positionOnScreen: f_2,
    val position: f_2,
    val down: Boolean,
    val type: g0_2,
    val issuesEnterExit: Boolean,
    val historical: List<e_2>,
    val scrollDelta: f_2
)
