/*
 * Learns Puppet Control from its scroll, then casts it at two puppets: one the caster set down
 * himself and one spawned from the console. Each case checks whether the caster ends up riding the
 * puppet.
 */
package com.dalnevo.jutsus.coral;

import static com.dalnevo.jutsus.Boot.has;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.dalnevo.jutsus.Boot;

import org.junit.jupiter.api.Test;

/** Puppet Control of narutomod:ninjutsu: the caster rides a host puppet that is his own (set down with narutomod:puppet). */
class PuppetControlTest {
    private static final String LEARN = "give naruto_jutsu_addon:puppet_control_scroll\nuse\nbutton 0\n";

    @Test
    void puppetControlRidesTheCastersOwnPuppet() {
        // The caster is entity #1, so the puppet he set down is #2, the one status reports him
        // riding.
        List<String> out = Boot.run(LEARN + "give narutomod:puppet\nuse\nhold 1\njutsu puppet_control\nuse\ntick 2\nstatus\n");
        assertTrue(has(out, "actionbar", "Puppet Control: puppet"), String.join("\n", out));
        assertTrue(has(out, "status", "riding #2"));
    }

    @Test
    void aPuppetNobodyOwnsCannotBeControlled() {
        // A puppet spawned from the console has no owner, so only the actionbar message appears
        // and status shows no riding.
        List<String> out = Boot.run(LEARN + "spawn narutomod:puppet 0.5 64 3\nhold 1\njutsu puppet_control\nuse\ntick 2\nstatus\n");
        assertTrue(has(out, "actionbar", "Mire em uma marionete nativa"), String.join("\n", out));
        assertFalse(has(out, "status", "riding"));
    }
}
