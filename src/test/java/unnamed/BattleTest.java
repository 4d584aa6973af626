/*
 * Plays battle 1 through the running game to check keys and the way out of a lost fight. It also
 * builds the battle directly to check the blow formula, trigger conditions and trigger actions. A
 * test that builds a battle leaves the game first, and @After takes that battle out of
 * Battle.instance.
 */
package unnamed;

import static org.junit.Assert.*;

import current.RPGMIDlet;

import org.junit.After;
import org.junit.Test;

public class BattleTest extends MidletRun {
    private static Battle made;

    /** A new game whose scene event has started battle 1 and whose battle loop reads keys. */
    static Battle startBattle() {
        toTitle();
        newGame();
        press(-5);
        // The first fire leaves no battle; the second one starts it.
        assertNull(Battle.instance);
        press(-5);
        waitFor(() -> reading("Battle", "run"), "the battle");
        return Battle.instance;
    }

    /**
     * Battle 1 built on the test thread for the rules, with the party of the last game. The game is
     * left first, as its thread would paint the battle before the constructor has read the units.
     */
    static Battle battle() {
        // A party exists only after a new game, so one is started when there is no role manager
        // yet.
        if (RPGMIDlet.instance.roleManager == null) {
            newGame();
        }
        toTitle();
        made = new Battle(1);
        return made;
    }

    @After
    public void dropBuiltBattle() {
        if (made != null && Battle.instance == made) {
            Battle.instance = null;
        }
        made = null;
    }

    static int partyHp(Battle battle) {
        int sum = 0;
        for (Unit unit : battle.reserveUnits) {
            sum += unit.role.hp;
        }
        return sum;
    }

    @Test
    public void theSceneEventStartsBattleOne() {
        Battle battle = startBattle();
        // Battle 1 pays 50 gold and fields two role-6 enemies at levels 1 and 2. The reserve holds
        // the party's very Role objects, not copies.
        assertEquals(1, battle.id);
        assertEquals(50, battle.gold);
        assertEquals(2, battle.units.length);
        for (int i = 0; i < 2; ++i) {
            assertEquals(6, battle.units[i].role.id);
            assertEquals(i + 1, battle.units[i].role.level);
        }
        assertEquals(5, battle.reserveUnits.length);
        assertSame(RPGMIDlet.instance.roleManager.roles.elementAt(0), battle.reserveUnits[0].role);
        assertEquals(1, battle.triggers.size());
    }

    @Test
    public void arrowsChooseTheTargetSkippingFallenEnemies() {
        Battle battle = startBattle();
        assertEquals(0, battle.currentTargetId);
        // Each row is {key, expected target}: -4 steps forward and wraps from 1 to 0, and -3 steps
        // back and wraps from 0 to 1.
        int[][] steps = {{-4, 1}, {-4, 0}, {-3, 1}};
        for (int[] step : steps) {
            press(step[0]);
            assertEquals(step[1], battle.currentTargetId);
        }
        battle.units[0].role.hp = 0;
        // With enemy 0 fallen, neither arrow can leave enemy 1.
        press(-3);
        assertEquals(1, battle.currentTargetId);
        press(-4);
        assertEquals(1, battle.currentTargetId);
    }

    @Test
    public void fireMakesThePartyHitTheTargetTheEnemiesAnswerAndTheTriggerRunsAtHalf() {
        Battle battle = startBattle();
        Trigger trigger = (Trigger) battle.triggers.elementAt(0);
        assertTrue(trigger.active);
        assertFalse(battle.units[1].guard);
        int other = battle.units[1].role.hp, party = partyHp(battle);
        press(-5);
        waitFor(() -> partyHp(battle) < party && !trigger.active, "the enemies' blows and the trigger's actions");
        // Fire hits only the chosen target, enemy 0, which ends at or below half its maximum hp.
        assertTrue(battle.units[0].role.hp * 2 <= battle.units[0].maxHp());
        assertEquals(other, battle.units[1].role.hp);
        assertTrue(battle.units[1].guard);
        for (int i = 0; i < trigger.actions.size(); ++i) {
            assertFalse(((GameAction) trigger.actions.elementAt(i)).pending);
        }
    }

    @Test
    public void losingEndsTheGameAndTheRestOfTheEvent() {
        Battle battle = startBattle();
        // Kept before fire, because AppContext.instance becomes null once the game is back at the
        // title.
        AppContext game = AppContext.instance;
        for (Unit unit : battle.reserveUnits) {
            unit.role.hp = 0;
        }
        // One member left at 1 hp against 1000-hp enemies, so the enemies' answer loses the
        // battle.
        battle.reserveUnits[0].role.hp = 1;
        for (Unit unit : battle.units) {
            unit.role.hp = 1000;
        }
        press(-5);
        waitFor(() -> AppContext.instance == null, "the title");
        assertEquals(100, RPGMIDlet.instance.pack.gold);
        assertEquals(1, game.data.dataTable1[0]);
    }

    @Test
    public void aBlowIsAttackLessHalfAgilityAtLeastOneAndHalvedOnGuard() {
        Battle battle = battle();
        Unit attacker = battle.units[0], target = battle.units[1];
        attacker.role.attack = 10;
        target.role.speed = 5;
        target.role.defense = 4;
        target.role.hp = 100;
        battle.hit(attacker, target);
        // Agility is (5 + 4) / 2 = 4 and the blow is 10 - 4 / 2 = 8, so hp goes from 100 to 92.
        assertEquals("10 - (9 / 2) / 2", 92, target.role.hp);
        target.guard = true;
        // Guard halves the 8 to 4: 92 becomes 88.
        battle.hit(attacker, target);
        assertEquals(88, target.role.hp);
        target.guard = false;
        attacker.role.attack = 0;
        // 0 - 2 is below one, so the blow is 1: 88 becomes 87.
        battle.hit(attacker, target);
        assertEquals(87, target.role.hp);
        attacker.role.attack = 500;
        // A blow of 498 against 87 hp leaves hp at 0, not below it.
        battle.hit(attacker, target);
        assertEquals(0, target.role.hp);
    }

    @Test
    public void aTriggerIsMetOnlyWhenAllItsConditionsHold() {
        Battle battle = battle();
        // With level 0, maxHp comes to 6 for the enemy and 10 for the member.
        Role enemy = battle.units[0].role, member = battle.reserveUnits[1].role;
        enemy.level = 0;
        enemy.defense = 3;
        enemy.hp = 2;
        member.level = 0;
        member.defense = 5;
        member.hp = 5;
        battle.currentTargetId = 1;
        // The arguments, as used here, are: target id, enemy role, enemy hp percent, party member
        // index and member hp percent; -1 skips a check.
        assertTrue(new Trigger(1, -1, 0, -1, 0).isMet());
        // 2 * 100 / 6 = 33, which meets a limit of 33 but not one of 32.
        assertTrue("2 of 6 rounds down to 33", new Trigger(-1, 6, 33, -1, 0).isMet());
        assertFalse(new Trigger(-1, 6, 32, -1, 0).isMet());
        assertFalse("no enemy of role 5", new Trigger(-1, 5, 100, -1, 0).isMet());
        assertTrue(new Trigger(-1, -1, 0, 1, 50).isMet());
        Trigger all = new Trigger(1, 6, 33, 1, 50);
        assertTrue(all.isMet());

        battle.currentTargetId = 0;
        assertFalse(new Trigger(1, -1, 0, -1, 0).isMet());
        assertFalse(all.isMet());
        battle.currentTargetId = 1;
        member.hp = 6;
        // 6 of 10 is 60 percent, over the member's 50.
        assertFalse(new Trigger(-1, -1, 0, 1, 50).isMet());
        assertFalse(all.isMet());
        member.hp = 5;
        enemy.hp = 6;
        battle.units[1].role.hp = 1;
        // The first enemy is now at 100 percent, but the second role-6 enemy, at hp 1, meets the
        // check.
        assertTrue("any enemy of the group", all.isMet());
        battle.units[1].role.hp = 50;
        assertFalse(all.isMet());

        Trigger none = new Trigger(-1, -1, 0, -1, 0);
        // A trigger with every check at -1 starts inactive and is never met; a trigger switched
        // off is not met either.
        assertFalse(none.active);
        assertFalse(none.isMet());
        Trigger target = new Trigger(1, -1, 0, -1, 0);
        target.active = false;
        assertFalse(target.isMet());
    }

    @Test
    public void runActionsRunsEachPendingActionOnceThenDeactivates() {
        Battle battle = battle();
        Unit first = battle.units[0], second = battle.units[1];
        int x = second.x;
        Trigger trigger = new Trigger(0, -1, 0, -1, 0);
        trigger.addAction(new GameAction(3, first, 0));
        trigger.addAction(new GameAction(0, second, 7));
        trigger.runActions();
        for (int i = 0; i < trigger.actions.size(); ++i) {
            assertFalse(((GameAction) trigger.actions.elementAt(i)).pending);
        }
        assertFalse(trigger.active);
        // A second run must not repeat the move: x rises by 7 once, not by 14.
        trigger.runActions();
        assertEquals(x + 7, second.x);
    }

    @Test
    public void unknownActionsStayPendingAndKeepTheTriggerActive() {
        Unit unit = battle().units[0];
        unit.visible = false;
        GameAction type14 = new GameAction(14, unit, 0), show = new GameAction(4, unit, 0), type25 = new GameAction(25, unit, 0);
        Trigger trigger = new Trigger(0, -1, 0, -1, 0);
        trigger.addAction(type14);
        trigger.addAction(show);
        trigger.addAction(type25);
        trigger.runActions();
        assertTrue(unit.visible);
        assertFalse(show.pending);
        // Types 14 and 25 stay pending while type 4 shows the unit, and the pending actions keep
        // the trigger active.
        assertTrue(type14.pending);
        assertTrue(type25.pending);
        assertTrue(trigger.active);
    }
}
