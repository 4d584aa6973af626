/*
 * Holds up to three conditions, each enabled by a constructor argument other than -1. The
 * conditions are: the battle's current target equals an id, some unit with a given role id is at
 * or below a hit-point percent, or one reserve slot is at or below a percent. isMet combines the
 * enabled conditions with AND against Battle.instance. runActions then runs each pending
 * GameAction by its type and clears active once none stay pending. anyActive reports whether any
 * trigger in a list is still active.
 */
package unnamed;

import java.util.Vector;

/**
 * 이벤트 트리거.
 */
public final class Trigger {
    
    private boolean checksTarget = false;
    private boolean checksGroup = false;
    private boolean checksSlot = false;
    private int targetId;
    private int groupId;
    private int slotIndex;
    private int groupPercent;
    private int slotPercent;
    public boolean active = false;
    public Vector actions;

    /**
     * A trigger built with every id at -1 enables no condition and stays inactive, so isMet
     * returns false for it. A percent argument is kept only when its id is enabled.
     */
    public Trigger(int targetId, int groupId, int groupPercent, int slotIndex, int slotPercent) {
        // 타겟 ID 조건
        if (targetId != -1) {
            checksTarget = true;
            active = true;
            this.targetId = targetId;
        }
        // 그룹 HP 퍼센트 조건
        if (groupId != -1) {
            checksGroup = true;
            active = true;
            this.groupId = groupId;
            this.groupPercent = groupPercent;
        }
        // 슬롯 HP 퍼센트 조건
        if (slotIndex != -1) {
            checksSlot = true;
            active = true;
            this.slotIndex = slotIndex;
            this.slotPercent = slotPercent;
        }
    }
    /**
     * 트리거 조건을 평가하고 만족하면 true 를 반환한다.
     */
    public final boolean isMet() {
        // 비활성 트리거는 만족하지 않는다
        if (!active) {
            return false;
        }

        // Each result starts false. A disabled condition is ignored by the final expression, not
        // through these values.
        boolean met = false;
        boolean groupMet = false;
        boolean slotMet = false;

        if (checksTarget) {
            if (Battle.instance.currentTargetId == targetId) {
                met = true;
            }
        }
        // One matching unit is enough. groupId may match several units, and the loop checks all of
        // them.
        if (checksGroup) {
            Unit[] units = Battle.instance.units;
            for (int i = 0; i < units.length; i++) {
                if (units[i].role.id == groupId) {
                    // Integer division truncates, so 49 hp out of 100 gives 49 and 1 hp out of 3
                    // gives 33. maxHp must not return 0, or this throws ArithmeticException.
                    int hpPercent = units[i].role.hp * 100 / units[i].maxHp();
                    if (hpPercent <= groupPercent) {
                        groupMet = true;
                    }
                }
            }
        }
        if (checksSlot) {
            Unit[] slots = Battle.instance.reserveUnits;
            // slotIndex must be a valid index into reserveUnits. The percent is truncated in the
            // same way as for the group check.
            int hpPercent = slots[slotIndex].role.hp * 100 / slots[slotIndex].maxHp();
            if (hpPercent <= slotPercent) {
                slotMet = true;
            }
        }

        // 켜진 조건이 모두 만족되어야 한다
        return (!checksTarget || met) & (!checksGroup || groupMet) & (!checksSlot || slotMet);
    }

    /**
     * The list is created on first use, so actions stays null until the first call.
     */
    public final void addAction(GameAction action) {
        if (actions == null) {
            actions = new Vector();
        }
        actions.addElement(action);
    }

    /**
     * addAction must have run at least once, because actions is null before that.
     */
    public final void runActions() {
        boolean anyPending = false;
        for (int i = 0; i < actions.size(); i++) {
            GameAction action = (GameAction) actions.elementAt(i);
            // Each dispatched action has pending cleared after its call returns, so a later pass
            // skips it even if the call left pending set.
            if (action.pending) {
                switch (action.type) {
                    case 0:
                        action.move();
                        action.pending = false;
                        break;
                    case 1:
                        action.delay();
                        action.pending = false;
                        break;
                    case 2:
                        action.spawn();
                        action.pending = false;
                        break;
                    case 3:
                        action.hide();
                        action.pending = false;
                        break;
                    case 4:
                        action.show();
                        action.pending = false;
                        break;
                    case 5:
                        action.scroll();
                        action.pending = false;
                        break;
                    case 6:
                        action.zoom();
                        action.pending = false;
                        break;
                    case 7:
                        action.rotate();
                        action.pending = false;
                        break;
                    case 8:
                        action.attack();
                        action.pending = false;
                        break;
                    case 9:
                        action.fire();
                        action.pending = false;
                        break;
                    case 10:
                        action.drop();
                        action.pending = false;
                        break;
                    case 11:
                        action.spin();
                        action.pending = false;
                        break;
                    case 12:
                        action.jump();
                        action.pending = false;
                        break;
                    case 13:
                        action.guard();
                        action.pending = false;
                        break;
                    case 15:
                        action.heal();
                        action.pending = false;
                        break;
                    case 16:
                        action.fade();
                        action.pending = false;
                        break;
                    case 17:
                        action.pause();
                        action.pending = false;
                        break;
                    case 18:
                        action.shake();
                        action.pending = false;
                        break;
                    case 19:
                        action.flash();
                        action.pending = false;
                        break;
                    case 20:
                        action.sound();
                        action.pending = false;
                        break;
                    case 21:
                        action.stop();
                        action.pending = false;
                        break;
                    case 22:
                        action.start();
                        action.pending = false;
                        break;

                    case 23:
                        action.swap();
                        action.pending = false;
                        break;
                    case 24:
                        action.reset();
                        action.pending = false;
                        break;
                }
            }
            // Read after dispatch, so only actions still pending are counted. A type with no case
            // here, such as 14, keeps pending set and keeps the trigger active.
            anyPending |= action.pending;
        }
        // Once nothing is pending, the trigger turns inactive, and both isMet and anyActive then
        // report it as inactive.
        if (!anyPending) {
            active = false;
        }
    }

    /**
     * A null list counts as having none active. Otherwise the method returns true at the first
     * active trigger.
     */
    public static boolean anyActive(Vector triggers) {
        if (triggers == null) {
            return false;
        }
        Trigger t = null;
        for (int i = 0; i < triggers.size(); i++) {
            t = (Trigger) triggers.elementAt(i);
            if (t.active)
                return true;
        }

        return false;
    }

    /**
     * Unlike anyActive, this needs a list that is not null.
     */
    public static int sizeOf(Vector triggers) {
        return triggers.size();
    }
}
