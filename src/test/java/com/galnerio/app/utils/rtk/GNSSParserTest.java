/*
 * Robolectric tests for GNSSParser and the RtkUtil passage helper. Each parse call gets one
 * sentence and a callback that adds to a list, so an empty list means the sentence was dropped.
 * The tests cover GGA coordinates and hemisphere signs, defaults for empty fields, status text,
 * the GST accuracy value and battery percentages.
 */
package com.galnerio.app.utils.rtk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galnerio.rtk.utils.rtk.RtkUtilKt;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GGA, GST and battery parsing, and the passage splitting the app calls. */
@RunWith(RobolectricTestRunner.class)
public class GNSSParserTest {
    private final GNSSParser parser = new GNSSParser();

    private List<GGA> gga(String sentence) {
        List<GGA> out = new ArrayList<>();
        // The callback is a Kotlin function returning Unit, so the Java lambda has to return null.
        parser.parseGAA(sentence, g -> {
            out.add(g);
            return null;
        });
        return out;
    }

    @Test
    public void ggaFieldsAndHemispheres() {
        GGA g = gga("$GNGGA,021530.00,3150.7815,S,12009.6000,W,4,18,0.6,12.345,M,7.0,M,1.5,0000*4B").get(0);
        // 3150.7815 is ddmm.mmmm: 31 + 50.7815/60 = 31.84635833, negated for S. 12009.6000 gives
        // 120 + 9.6/60 = 120.16, negated for W.
        assertEquals(-31.84635833, g.getLatitude(), 1e-9);
        assertEquals(-120.16, g.getLongitude(), 1e-9);
        assertEquals(4, g.getStatus());
        assertEquals(18, g.getSate());
        assertEquals(0.6f, g.getHdop(), 0f);
        assertEquals(12.345, g.getAltitude(), 1e-9);
        assertEquals("1.5s", g.getAge());
        assertEquals("固定解", g.getStatusText());
        assertEquals(31.84635833, gga("$GPGGA,021530.00,3150.7815,N,12009.6000,E,1,5,1,1,M,,M,,*00").get(0).getLatitude(), 1e-9);
    }

    @Test
    public void emptyFieldsKeepDefaultsAndOtherSentencesAreDropped() {
        GGA g = gga("$GNGGA,,,,,,,,,,,,,,").get(0);
        assertEquals(0.0, g.getLatitude(), 0);
        assertEquals(0, g.getStatus());
        assertEquals(99.0f, g.getHdop(), 0f);
        assertEquals("-", g.getAge());
        assertEquals("-", g.getTime());
        // Too few fields or a sentence type other than GGA yields no callback at all, while an
        // all-empty GGA still yields one with defaults.
        assertEquals(0, gga("$GNGGA,021530.00,3150.7815,N").size());
        assertEquals(0, gga("$GNRMC,021530.00,A,3150.7815,N,12009.6000,E,0,0,010125,,,A,V,,,").size());
    }

    @Test
    public void statusTextOutOfRangeIsNull() {
        assertNull(new GGA("", 9, 0, 0, 0, 0, 0, 0, "-", "-").getStatusText());
        assertEquals("未定位", new GGA().getStatusText());
    }

    @Test
    public void gstAccuracyBands() {
        List<GST> out = new ArrayList<>();
        parser.parseGST("$GNGST,021530.00,1.0,0.5,0.4,30.0,0.012,0.016,0.03*7A", g -> {
            out.add(g);
            return null;
        });
        // √(0.012² + 0.016²) = 0.02, and in the next line √(2.4² + 1.8²) = 3, so acc matches the
        // root-sum-square of the two deviations. The 1000 case pins the 999 cap.
        assertEquals(0.02f, out.get(0).getAcc(), 0f);
        assertEquals(0.0, out.get(0).getAltDev(), 0);
        assertEquals(3f, new GST("", 2.4, 1.8, 0).getAcc(), 0f);
        assertEquals(999f, new GST("", 1000, 0, 0).getAcc(), 0f);
    }

    @Test
    public void batteryBands() {
        List<Info> out = new ArrayList<>();
        parser.parseInfo("BATVAL: 3855\r\n", i -> {
            out.add(i);
            return null;
        });
        assertEquals(3855, out.get(0).getBatVal());
        // The expected strings pin the value-to-percent mapping at points from 3000 to 4000, so
        // changing the bands means updating them. The trailing \r\n must be tolerated.
        assertEquals("85", out.get(0).getBatValStr());
        assertEquals("100", new Info("", 4000).getBatValStr());
        assertEquals("50", new Info("", 3600).getBatValStr());
        assertEquals("38", new Info("", 3590).getBatValStr());
        assertEquals("0", new Info("", 3000).getBatValStr());
        assertEquals("-", new Info("", -20).getBatValStr());
    }

    @Test
    public void passageIsSplitIntoSentencesAndBadOnesAreSkipped() {
        List<GGA> out = new ArrayList<>();
        // The battery line is not GGA and the status "x" line is skipped, so only the second GGA
        // reaches the callback.
        RtkUtilKt.parseGGAWithBack("BATVAL: 3900\r\n"
                + "$GNGGA,021530.00,3015.0000,N,12009.6000,E,x,18,0.6,12.3,M,7.0,M,1.0,0000*4B\r\n"
                + "$GNGGA,021531.00,3015.0000,N,12009.6000,E,4,18,0.6,12.3,M,7.0,M,1.0,0000*4B\r\n", g -> {
            out.add(g);
            return null;
        });
        assertEquals(1, out.size());
        assertEquals(4, out.get(0).getStatus());
    }
}
