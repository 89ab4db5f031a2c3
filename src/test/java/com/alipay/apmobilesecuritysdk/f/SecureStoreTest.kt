/*
 * Exercises two storage forms of a_2.a under Robolectric. One takes a context, a
 * shared-preferences name and a key; the other takes a JSON file path and a key. Each case saves,
 * reads the same text back, checks that the stored form does not contain the plain text, and
 * expects null for a key that was never saved.
 */
package com.alipay.apmobilesecuritysdk.f

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SecureStoreTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun valueSavedInPreferencesIsEncryptedAndReadsBack() {
        a_2.a(context, "device_store", "tid", "tid-8f2a")
        assertEquals("tid-8f2a", a_2.a(context, "device_store", "tid"))
        val stored = context.getSharedPreferences("device_store", Context.MODE_PRIVATE).getString("tid", null)!!
        assertFalse(stored.contains("tid-8f2a"))
        // A blank key that was never saved reads as null.
        assertNull(a_2.a(context, "device_store", " "))
    }

    @Test
    fun valueSavedInJsonFileIsEncryptedAndReadsBack() {
        val path = File(context.filesDir, "device_store.json").path
        a_2.a(path, "tid", "tid-8f2a")
        a_2.a(path, "umid", "umid-31c0")
        assertEquals("tid-8f2a", a_2.a(path, "tid"))
        assertEquals("umid-31c0", a_2.a(path, "umid"))
        assertFalse(File(path).readText().contains("tid-8f2a"))
        assertNull(a_2.a(path, ""))
    }
}
