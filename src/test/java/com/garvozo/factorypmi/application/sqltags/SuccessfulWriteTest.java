/*
 * Checks that a SuccessfulWrite reports SUCCESS with a null error and a null message as soon as it
 * is built, and never calls a change listener set on it.
 */
package com.garvozo.factorypmi.application.sqltags;

import com.garvozo.ignition.common.sqltags.model.types.WriteResponse;
import com.garvozo.ignition.common.tags.model.TagPath;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SuccessfulWriteTest {

    @Test
    void writeAlwaysSucceedsWithoutErrorOrMessage() {
        SuccessfulWrite write = new SuccessfulWrite(TagPath.parse("Folder/Tag"), 5);
        write.setChangeListener(e -> fail("no change expected"));
        assertEquals(WriteResponse.SUCCESS, write.getWriteResponse());
        assertNull(write.getResponseError());
        assertNull(write.getResponseMessage());
    }
}
