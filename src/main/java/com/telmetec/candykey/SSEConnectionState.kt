/*
 * Lifecycle states reported to a streaming request's optional state callback.
 */
package com.telmetec.candykey

sealed class SSEConnectionState {
    object Connecting : SSEConnectionState()
    object Connected : SSEConnectionState()
    data class Failed(val error: Exception) : SSEConnectionState()
    object Disconnected : SSEConnectionState()
}
