/*
 * Checks that DataStoreDelegate, wrapping an in-memory store, writes an edit through to the
 * wrapped store and returns preferences that refuse later changes. MemoryStore keeps whatever the
 * transform returns as is, so any freezing seen here comes from the delegate.
 */
package app.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class DataStoreDelegateTest {
    /** A store that keeps whatever it is given, unlike DataStore's own, which freezes it itself. */
    private class MemoryStore : DataStore<Preferences> {
        override val data = MutableStateFlow(emptyPreferences())

        /**
         * Applies the transform to the current value and publishes its result unchanged, so data
         * then holds exactly the object the delegate returned.
         */
        override suspend fun updateData(transform: suspend (Preferences) -> Preferences): Preferences =
            transform(data.value).also { data.value = it }
    }

    @Test
    fun editIsStoredAndFrozen() = runBlocking {
        val key = stringPreferencesKey("gender")
        val store = DataStoreDelegate(MemoryStore())
        val stored = store.edit { it[key] = "1" }

        assertEquals("1", store.data.first()[key])
        // A write through the returned object must throw IllegalStateException, as frozen
        // MutablePreferences do. If nothing is thrown, runCatching yields null and the class check
        // fails.
        val thrown = runCatching { (stored as MutablePreferences)[key] = "2" }.exceptionOrNull()
        assertEquals(IllegalStateException::class.java, thrown?.javaClass)
        // The rejected write leaves the stored value at 1.
        assertEquals("1", store.data.first()[key])
    }
}
