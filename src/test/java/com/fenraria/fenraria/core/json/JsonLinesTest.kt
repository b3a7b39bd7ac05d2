/*
 * Checks that JsonLines turns a validation error body into lines, one per array entry across all
 * keys, and falls back to the raw text when the input is not JSON.
 */
package com.fenraria.fenraria.core.json

import org.junit.Assert.assertEquals
import org.junit.Test

class JsonLinesTest {
    @Test
    fun flattensEveryArrayOfAValidationMessage() {
        // The numeric "code" field adds no line. Key order is not relied on, so the lines are
        // compared as a set.
        val text = JsonLines("""{"mobile":["is required","is too short"],"code":422,"email":["is taken"]}""").text
        assertEquals(setOf("is required", "is too short", "is taken"), text.split("\n").toSet())
    }

    @Test
    fun keepsTheRawTextWhenItIsNoJson() {
        assertEquals("Server down", JsonLines("Server down").text)
    }
}
