/*
 * Drives PlayerState.runTurn to check levelling, combos, the walking and idle phases, and defeat.
 * Most tests call runTurn directly, while one waits on the running game instead.
 * currentTile().length() serves as the number of turns a sequence lasts, and actionState 0 is
 * where finished actions end.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import org.junit.Test;

public class TurnTest {
    /** Plays turns until the state is reached, failing after 100. */
    static void playUntilState(PlayerState player, int state) {
        // The cap turns a state that is never reached into a failure instead of an endless loop.
        for (int turn = 0; player.actionState != state; ++turn) {
            assertTrue("state " + state + " not reached", turn < 100);
            player.runTurn();
        }
    }

    static void assertLevelFigures(PlayerState player, int maxHealth, int vigorMax, int attack, int expNeeded, int defense) {
        assertEquals(maxHealth, player.getMaxHealth());
        assertEquals(vigorMax, player.getVigorMax());
        assertEquals(attack, player.baseAttack);
        assertEquals(expNeeded, player.getExpNeeded());
        assertEquals(defense, player.baseDefense);
    }

    @Test
    public void theLoopRaisesTheLevel() throws InterruptedException {
        PlayerState player = newGame();
        // newGame runs the game itself, so the test polls up to 500 times 10 ms for the level to
        // change.
        player.gainExperience(20);
        for (int wait = 0; player.level == 0 && wait < 500; ++wait) {
            Thread.sleep(10);
        }
        assertEquals(1, player.level);
        assertLevelFigures(player, 60, 120, 24, 40, 26);
        assertEquals(20, player.getExperience());
    }

    @Test
    public void levelsRiseOneAtATimeOnlyAsTheLevelUpSequenceEnds() {
        PlayerState player = player();
        // 1000 experience covers several levels, yet each turn raises at most one.
        player.gainExperience(1000);
        player.runTurn();
        assertEquals(1, player.level);
        // The sequence that the start began is one step in; the next level waits for its end.
        int length = player.currentTile().length();
        for (int turn = 2; turn < length; ++turn) {
            player.runTurn();
            assertEquals(1, player.level);
        }
        player.runTurn();
        assertEquals(2, player.level);
        // Level 2 came exactly one sequence length of turns after the start, and level 3 takes
        // another full length.
        for (int turn = 1; turn < length; ++turn) {
            player.runTurn();
            assertEquals(2, player.level);
        }
        player.runTurn();
        assertEquals(3, player.level);
        assertLevelFigures(player, 110, 220, 44, 140, 56);
    }

    @Test
    public void experienceNeedsTheThresholdPlusTheLevelAndCarriesOnlyTheExcess() {
        PlayerState player = player();
        // 25 keeps only the excess 5, while 20 stays at 20.
        player.experience = 25;
        player.runTurn();
        assertEquals(5, player.getExperience());
        player = player();
        player.experience = 20;
        player.runTurn();
        assertEquals(20, player.getExperience());
        playUntilState(player, 0);
        player.experience = 40;
        player.runTurn();
        assertEquals(1, player.level);
        // At level 1, with 40 needed, 41 raises the level and carries 1.
        player.experience = 41;
        player.runTurn();
        assertEquals(2, player.level);
        assertEquals(1, player.getExperience());
        // Accessory 23 triples experience; 24 leaves it as it is.
        player.typeTwoSlots[0] = 23;
        player.gainExperience(5);
        assertEquals(16, player.getExperience());
        player.typeTwoSlots[0] = 24;
        player.gainExperience(5);
        assertEquals(21, player.getExperience());
    }

    @Test
    public void aComboInATurnSpendsEnergyPlaysToItsEndAndClosesTheTurn() {
        PlayerState player = player();
        playUntilState(player, 0);
        // Phase 2 leaves the turn open. State 7 starts a combo at once, taking 10 of the 100
        // energy and setting the first link's key as the command.
        player.setPhase(2);
        assertFalse(player.turnDone);
        player.setActionState((byte)7);
        assertEquals(90, player.getEnergy());
        assertEquals(player.keySetA[0], player.command);
        // When the combo returns to state 0, the phase resets to 0 and the turn closes.
        playUntilState(player, 0);
        assertEquals(0, player.phase);
        assertTrue(player.turnDone);
    }

    @Test
    public void combosAreRefusedAtTenEnergyOrLess() {
        PlayerState player = player();
        // Spends in tens from 100 down to exactly 10, where both spendEnergy and the combo refuse.
        while (player.getEnergy() > 10) {
            player.spendEnergy(10);
        }
        assertFalse(player.spendEnergy(10));
        player.setActionState((byte)8);
        assertEquals(0, player.actionState);
        assertEquals(10, player.getEnergy());
        assertEquals("Not enough energy", controller().hud.message);
    }

    @Test
    public void aSecondComboKeyDuringTheFirstLinkChainsTheNextLink() {
        PlayerState player = player();
        playUntilState(player, 0);
        // One turn into the first link, state 8 chains the second for another 10 energy. The
        // command stays on link 0 until that link plays out, then moves to keySetA[1] with step
        // back at 0.
        player.setActionState((byte)7);
        player.runTurn();
        int energy = player.getEnergy();
        player.setActionState((byte)8);
        assertEquals(energy - 10, player.getEnergy());
        assertEquals(player.keySetA[0], player.command);
        for (int turn = 0; player.command == player.keySetA[0]; ++turn) {
            assertTrue(turn < 100);
            player.runTurn();
        }
        assertEquals(player.keySetA[1], player.command);
        assertEquals(0, player.step);
        playUntilState(player, 0);
    }

    @Test
    public void aLinkRepeatedInTheLaterLinksStillEndsTheCombo() {
        PlayerState player = player();
        playUntilState(player, 0);
        // Binding 3 gets link 1's key, so a later link repeats it. State 9 starts at keySetA[1]
        // and must still reach state 0 within 100 turns.
        player.setKeyBinding(3, player.getPrimaryKey(1));
        player.setActionState((byte)9);
        assertEquals(player.keySetA[1], player.command);
        playUntilState(player, 0);
    }

    @Test
    public void phaseOneWalksToTheTargetFacingTheWayItMoves() {
        PlayerState player = player();
        // Walking toward positive x faces side 0 and takes three turns here. The walk back to x 1
        // faces side 2 and ends in two.
        player.targetX = 3;
        player.targetY = -2;
        player.setPhase(1);
        player.setActionState((byte)1);
        player.runTurn();
        player.runTurn();
        assertFalse(player.turnDone);
        player.runTurn();
        assertEquals(3, player.getPositionX());
        assertEquals(-2, player.posY);
        assertEquals(0, player.side);
        assertTrue(player.turnDone);
        player.targetX = 1;
        player.setPhase(1);
        player.setActionState((byte)1);
        player.runTurn();
        assertEquals(2, player.side);
        player.runTurn();
        assertEquals(1, player.getPositionX());
        assertTrue(player.turnDone);
    }

    @Test
    public void phaseThreeEndsAtOnceAndPhaseFourWalksAfterTheIdleSequence() {
        PlayerState player = player();
        player.setPhase(3);
        player.runTurn();
        assertTrue(player.turnDone);
        player.setPhase(4);
        // Phase 4 first idles in state 0, then after one idle sequence it switches to phase 1 with
        // the turn still open.
        player.runTurn();
        assertEquals(0, player.actionState);
        assertEquals(4, player.phase);
        for (int turn = 0; turn < player.currentTile().length(); ++turn) {
            player.runTurn();
        }
        assertEquals(1, player.phase);
        assertFalse(player.turnDone);
    }

    @Test
    public void withNoVigorAnActionEndsInDefeat() {
        PlayerState player = player();
        // At zero vigor, action 3 reaches state 6 and defeated is set. A further turn keeps state
        // 6.
        player.setVigor(0);
        player.setActionState((byte)3);
        playUntilState(player, 6);
        for (int turn = 0; !player.defeated; ++turn) {
            assertTrue(turn < 100);
            player.runTurn();
        }
        player.runTurn();
        assertEquals(6, player.actionState);
        // State 22 leads to state 5 while vigor lasts.
        player = player();
        player.setActionState((byte)22);
        playUntilState(player, 5);
    }
}
