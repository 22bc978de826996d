/*
 * Checks BindingInputValidator, which gates each client event by its sequence number, its client
 * time and the server time it arrived. Sequences must run from 0 without gaps, and an exact resend
 * counts as DUPLICATE. The lag between client and server time must stay within fixed bounds and
 * near the first lag seen. watermark() reports server time less that first lag and a grace, and at
 * most sixteen events count per second.
 */
package com.selradex.immersiveenchanting.binding;

import static com.selradex.immersiveenchanting.binding.BindingInputValidator.Result.ACCEPT;
import static com.selradex.immersiveenchanting.binding.BindingInputValidator.Result.DUPLICATE;
import static com.selradex.immersiveenchanting.binding.BindingInputValidator.Result.INVALID;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BindingInputValidatorTest {
    @Test
    void sequencesMustRunWithoutGapsAndDuplicatesAreRecognised() {
        BindingInputValidator v = new BindingInputValidator(100);
        assertEquals(-1, v.acknowledged());
        // The first accepted event sets acknowledged from -1 to 0. An identical resend is
        // DUPLICATE, not INVALID.
        assertEquals(ACCEPT, v.validate(0, 1000, 1100));
        assertEquals(DUPLICATE, v.validate(0, 1000, 1100));
        // Sequence 2 skips 1 and -1 is below the start, so both are rejected. A client time of 999
        // runs back from 1000 and fails as well.
        assertEquals(INVALID, v.validate(2, 1200, 1300));
        assertEquals(INVALID, v.validate(-1, 1200, 1300));
        assertEquals(INVALID, v.validate(1, 999, 1300), "time may not run back");
        assertEquals(ACCEPT, v.validate(1, 1200, 1300));
        assertEquals(1, v.acknowledged());
    }

    @Test
    void latencyStaysWithinBoundsAndTheGraceOfTheFirstLag() {
        BindingInputValidator v = new BindingInputValidator(100);
        // Until an event is accepted there is no lag to subtract, so the watermark is -1.
        assertEquals(-1, v.watermark(5000));
        // A server time of 949 puts the client 51 ms ahead. A server time of 2501 puts it 1501 ms
        // behind. Both fall outside the bounds.
        assertEquals(INVALID, v.validate(0, 1000, 949), "more than 50 ms ahead");
        assertEquals(INVALID, v.validate(0, 1000, 2501), "more than 1500 ms behind");
        assertEquals(ACCEPT, v.validate(0, 1000, 1100));
        // The first accepted lag is 1100 - 1000 = 100, so with the 350 ms grace the watermark is
        // 5000 - 100 - 350 = 4550.
        assertEquals(4550, v.watermark(5000), "server time less the first lag and the 350 ms grace");
        // A lag of 451 is more than 350 beyond the first lag of 100 and is rejected. A lag of 450
        // is still accepted.
        assertEquals(INVALID, v.validate(1, 1200, 1651), "lag drifted past the grace");
        assertEquals(ACCEPT, v.validate(1, 1200, 1650));
        // Constructed with 5000, the grace stops at 750. With a first lag of 0 the watermark is
        // 5000 - 0 - 750 = 4250.
        BindingInputValidator slow = new BindingInputValidator(5000);
        slow.validate(0, 1000, 1000);
        assertEquals(4250, slow.watermark(5000), "the grace is capped at 750 ms");
    }

    @Test
    void atMostSixteenEventsPerSecond() {
        BindingInputValidator v = new BindingInputValidator(0);
        // Sixteen events from 1000 to 1015 ms are accepted. The seventeenth at 1016 is rejected,
        // but at 2000 a new second starts the count again.
        for (int i = 0; i < 16; i++) assertEquals(ACCEPT, v.validate(i, 1000 + i, 1000 + i));
        assertEquals(INVALID, v.validate(16, 1016, 1016));
        assertEquals(ACCEPT, v.validate(16, 2000, 2000), "a new second starts a new count");
    }
}
