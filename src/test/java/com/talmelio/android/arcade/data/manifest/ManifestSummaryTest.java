/*
 * Writes a gzip-compressed Smile document with Jackson's SmileFactory and reads it back through
 * ManifestSummary, the way the update job sums up a downloaded manifest. The document places a
 * nested unknown object next to the counted fields. The test shows that a version inside that
 * object does not replace the top-level one, and that badges are counted across all games.
 */
package com.talmelio.android.arcade.data.manifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.smile.SmileFactory;
import org.junit.Test;

/** A downloaded Smile manifest is summed up the way the update job checks it before loading it. */
public class ManifestSummaryTest {

    @Test
    public void readsVersionGamesAndBadgesOfASmileManifest() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Data flows from the generator through gzip into the byte array. The g.close() call at
        // the end also closes the gzip stream (Jackson closes its target by default), which writes
        // the ending the reader needs.
        GZIPOutputStream gz = new GZIPOutputStream(bytes);
        JsonGenerator g = new SmileFactory().createJsonGenerator(gz);
        g.writeStartObject();
        g.writeNumberField("version", 7);
        g.writeObjectFieldStart("config"); // unknown field: skipped whole
        // This inner version, 99, must not replace the top-level 7.
        g.writeNumberField("version", 99);
        g.writeEndObject();
        g.writeNumberField("games_count", 2);
        g.writeArrayFieldStart("games");
        g.writeStartObject();
        g.writeStringField("name", "a");
        // The nested task object inside the first badge must be skipped without cutting the count
        // short. That gives two badges in game a and none in game b, 2 in total.
        g.writeArrayFieldStart("badges");
        g.writeStartObject();
        g.writeNumberField("id", 1);
        g.writeObjectFieldStart("task");
        g.writeNumberField("quota", 5);
        g.writeEndObject();
        g.writeEndObject();
        g.writeStartObject();
        g.writeNumberField("id", 2);
        g.writeEndObject();
        g.writeEndArray();
        g.writeEndObject();
        g.writeStartObject();
        g.writeStringField("name", "b");
        g.writeEndObject();
        g.writeEndArray();
        // is_silent comes after the games array, so the summary must keep reading past the games.
        g.writeBooleanField("is_silent", true);
        g.writeEndObject();
        g.close();

        // The reader undoes the layers in reverse order (bytes, gunzip, Smile parser), and the
        // summary reads the parser in its constructor.
        ManifestSummary summary = new ManifestSummary(new SmileFactory().createJsonParser(
                new GZIPInputStream(new ByteArrayInputStream(bytes.toByteArray()))));

        assertEquals(7, summary.version);
        assertEquals(2, summary.gameCount);
        assertEquals(2, summary.badgeCount);
        assertTrue(summary.isSilent);
    }
}
