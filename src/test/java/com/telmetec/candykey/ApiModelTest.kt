/*
 * Checks that ApiModel comes back equal after a toJSON and fromJSON round trip, and that fromJSON
 * gives null for cut-off JSON.
 */
package com.telmetec.candykey

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ApiModelTest {
    @Test
    fun jsonRoundTripGivesTheSameModelAndMalformedTextGivesNull() {
        val model = ApiModel(200, "成功", "你好")
        assertEquals(model, ApiModel.fromJSON(model.toJSON(), String::class.java))
        assertNull(ApiModel.fromJSON("{\"code\":200,", String::class.java))
    }
}
