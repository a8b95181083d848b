/*
 * Checks how MathUtils turns amounts in KB, and speeds in KB per second, into a CalculatedEntity
 * holding value text and a unit. The rounded variants round first and then pick the unit, so a
 * value that rounds up to 1024 moves to the next unit; the plain variant divides without rounding.
 * It also checks that values parse back under a comma locale, and the single-unit rounding
 * helpers.
 */
package com.elreNia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elreNia.beans.CalculatedEntity;
import com.elreNia.beans.Unit;

import org.junit.Test;

import java.util.Locale;

public class UnitsTest {

    private static void assertEntity(Unit unit, String value, CalculatedEntity entity) {
        // assertSame, since units are compared as the very same constants.
        assertSame(unit, entity.getUnit());
        assertEquals(value, entity.getValue());
    }

    @Test
    public void unitIsChosenAfterRoundingAtEachBoundary() {
        assertEntity(Unit.UNIT_KB, "0.0", MathUtils.roundedCalculatedEntity(0));
        // 1023.994 rounds to two places as 1023.99 and stays in KB; 1023.996 rounds to 1024.00,
        // which becomes 1.0 MB.
        assertEntity(Unit.UNIT_KB, "1023.99", MathUtils.roundedCalculatedEntity(1023.994));
        assertEntity(Unit.UNIT_MB, "1.0", MathUtils.roundedCalculatedEntity(1023.996));
        assertEntity(Unit.UNIT_MB, "1.5", MathUtils.roundedCalculatedEntity(1536L));
        assertEntity(Unit.UNIT_MB, "1023.99", MathUtils.roundedCalculatedEntity(1023.994 * 1024));
        // 1048575 KB is 1023.999 MB, which rounds to 1024 and so shows as 1.0 GB.
        assertEntity(Unit.UNIT_GB, "1.0", MathUtils.roundedCalculatedEntity(1024 * 1024 - 1));
        assertEntity(Unit.UNIT_GB, "2.25", MathUtils.roundedCalculatedEntity(2.25 * 1024 * 1024));

        // The one-place variant: 1023.94 gives 1023.9, while 1023.95 rounds to 1024.0 and moves to
        // MB.
        assertEntity(Unit.UNIT_KB, "1023.9", MathUtils.roundedCalculatedEntityToOne(1023.94));
        assertEntity(Unit.UNIT_MB, "1.0", MathUtils.roundedCalculatedEntityToOne(1023.95));
        // No rounding: 1500 / 1024 is exactly 1.46484375.
        assertEntity(Unit.UNIT_MB, "1.46484375", MathUtils.calculatedEntity(1500L));
        assertEntity(Unit.UNIT_GB, "1.5", MathUtils.calculatedEntity(1024L * 1536));
    }

    @Test
    public void valuesParseBackUnderACommaLocale() {
        Locale before = Locale.getDefault();
        // Under the Germany locale decimals print with a comma, yet the values must still parse
        // back as numbers.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(1.5f, MathUtils.roundedCalculatedEntity(1536).getFloatValue(), 0);
            assertEquals(12.3, MathUtils.roundedCalculatedEntityToOne(12.34).getDoubleValue(), 0);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void speedsAreBitRatesOrByteRatesFromKbPerSecond() {
        assertEntity(Unit.UNIT_Kb, "0.0", MathUtils.calculatedSpeedWithBits(0.0));
        // Bit rates multiply by 8: 100 KB/s is 800 Kb; 128 KB/s is 1024 Kb, so 1.0 Mb; 1048576
        // KB/s is 8 Gb.
        assertEntity(Unit.UNIT_Kb, "800.0", MathUtils.calculatedSpeedWithBits(100));
        assertEntity(Unit.UNIT_Mb, "1.0", MathUtils.calculatedSpeedWithBits(128));
        assertEntity(Unit.UNIT_Gb, "8.0", MathUtils.calculatedSpeedWithBits(1024 * 1024));
        // Byte rates keep the input's KB scale: 2048 is 2.0 MB/s and 1572864 is 1.5 GB/s.
        assertEntity(Unit.UNIT_KBS, "1000.0", MathUtils.calculatedSpeed(1000));
        assertEntity(Unit.UNIT_MBS, "2.0", MathUtils.calculatedSpeed(2048));
        assertEntity(Unit.UNIT_GBS, "1.5", MathUtils.calculatedSpeed(1536 * 1024));
    }

    @Test
    public void amountsInOneUnit() {
        // Halves round up: 1535 bytes is 1.499 KB, giving 1, while 1536 is 1.5, giving 2.
        assertEquals(1, MathUtils.roundBToKB(1535));
        assertEquals(2, MathUtils.roundBToKB(1536));
        assertEquals(10.46, MathUtils.roundToKB(10.456), 0);
        assertEquals(1.5, MathUtils.roundToMB(1536), 0);
        // 341 KB is 0.333 MB, kept to two places.
        assertEquals(0.33, MathUtils.roundToMB(341), 0);
        assertEquals(1.5, MathUtils.roundToGB(1536 * 1024), 0);
        assertEquals(9.5, MathUtils.maxValue(new double[]{3, 9.5, 2}), 0);
        // With only negatives the result is -2, so the maximum does not start from zero.
        assertEquals(-2, MathUtils.maxValue(new double[]{-4, -2}), 0);
    }
}
