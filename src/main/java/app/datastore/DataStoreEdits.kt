/*
 * Copies the current preferences into a MutablePreferences, runs the caller's transform on that
 * copy, and writes the copy back through updateData, so DataStoreDelegate's cast always succeeds.
 */
package app.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

suspend fun DataStore<Preferences>.edit(
    transform: suspend (MutablePreferences) -> Unit
): Preferences {
    return updateData { current ->
        val mutable = current.toMutablePreferences()
        transform(mutable)
        mutable
    }
}
