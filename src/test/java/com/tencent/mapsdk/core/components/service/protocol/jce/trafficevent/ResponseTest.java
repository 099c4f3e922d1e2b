/*
 * Writes a Response to an l and reads it back from a k built on that l's bytes. The first test
 * checks that error, msg and the detail list come back equal, including each detail's coord list.
 * The second checks that a Response written with a null msg and a null detail list reads back with
 * the same error and a null detail.
 */
package com.tencent.mapsdk.core.components.service.protocol.jce.trafficevent;

import com.tencent.mapsdk.internal.k;
import com.tencent.mapsdk.internal.l;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class ResponseTest {

    @Test
    public void responseWithDetailsReadsBackEqual() {
        ArrayList<Detail> details = new ArrayList<>();
        // One detail has two coordinates, one negative and both fractional; the other has a null
        // coord list, which must read back as null rather than empty.
        details.add(new Detail(new Basic(), new ArrayList<>(Arrays.asList(1.5f, -2.25f))));
        details.add(new Detail(new Basic(), null));
        l out = new l();
        new Response((short) 7, "路况", details).writeTo(out);

        Response back = new Response();
        back.readFrom(new k(out.toByteArray()));
        assertEquals(7, back.error);
        assertEquals("路况", back.msg);
        assertEquals(2, back.detail.size());
        assertNotNull(back.detail.get(0).basic);
        assertEquals(Arrays.asList(1.5f, -2.25f), back.detail.get(0).coord);
        assertNull(back.detail.get(1).coord);
    }

    @Test
    public void absentOptionalFieldsKeepTheirDefaults() {
        // Only error is set here; msg and detail are null when written.
        Response written = new Response((short) 3, null, null);
        l out = new l();
        written.writeTo(out);
        Response back = new Response();
        back.readFrom(new k(out.toByteArray()));
        assertEquals(3, back.error);
        assertNull(back.detail);
    }
}
