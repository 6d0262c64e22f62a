/*
 * Callback contract ARHintDialog invokes when the user confirms the hint.
 */
package aachen.rwth.de.flapp

interface ARHintDelegate {
    fun onPositiveResponse()
}
