import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Lane and landing rules of a rider on course 1, whose ramp at x 1800 acts on lanes 2 and 3. */
public class RunnerTest {
    private static GameState state;
    private static LevelLoader course1;

    @BeforeClass
    public static void loadCourse() {
        GameDriver.start(); // the record stores behind GameState
        state = new GameState();
        course1 = new LevelLoader((byte) 1, (byte) 2);
    }

    private static Runner rider(int bike, int lane, int x) {
        Runner rider = new Runner(state, (byte) bike, (byte) 0, course1, (byte) 0, (byte) lane);
        // fixedPosX holds x times 100 and posX the whole value; both are set so they agree.
        rider.fixedPosX = x * 100;
        rider.posX = x;
        return rider;
    }

    /** One lane step asked for while standing at x; returns the lane the rider ends in. */
    private static int laneAfter(int x, int lane, boolean right) {
        Runner rider = rider(0, lane, x);
        rider.moveRight = right;
        rider.moveLeft = !right;
        rider.update();
        return rider.lane;
    }

    @Test
    public void onARampTheLaneChangesOnlyBetweenLanesItTreatsAlike() {
        // At x 1805 the ramp treats lanes 2 and 3 alike, and 0 and 1 alike; a step crosses only
        // inside a pair.
        assertEquals(3, laneAfter(1805, 2, true));
        assertEquals(1, laneAfter(1805, 0, true));
        assertEquals(1, laneAfter(1805, 1, true));
        assertEquals(2, laneAfter(1805, 2, false));
        // On flat ground at x 10 any step works except past lane 3 or below lane 0.
        assertEquals(2, laneAfter(10, 1, true));
        assertEquals(3, laneAfter(10, 3, true));
        assertEquals(0, laneAfter(10, 0, false));
    }

    @Test
    public void aRampLaunchesOnlyRidersInTheLanesItActsOn() {
        Runner onRamp = rider(0, 2, 1810);
        Runner beside = rider(0, 0, 1810);
        onRamp.speed = 450;
        beside.speed = 450;
        // Two updates take 40 off each speed; the ramp also adds 100 and launches into state 3
        // only the rider in lane 2.
        for (int i = 0; i < 2; i++) {
            onRamp.update();
            beside.update();
        }
        assertEquals(3, onRamp.state);
        assertEquals(410 + 100, onRamp.speed);
        assertEquals(0, beside.state);
        assertEquals(410, beside.speed);
    }

    /** Lands on flat ground at speed 500 in the given pose; returns the speed and any crash. */
    private static String landing(int bike, int pose) {
        Runner rider = rider(bike, 0, 10);
        rider.state = 3;
        rider.jumpDistance = 0;
        // Just above the base height, so one update lands the rider.
        rider.posY = course1.getBaseHeight((byte) 0) - 1;
        rider.speed = 500;
        rider.pose = (byte) pose;
        rider.update();
        assertEquals(0, rider.state);
        return rider.speed + (rider.mode == 1 ? " crash" : "");
    }

    @Test
    public void aLandingKeepsSpeedAsFarAsThePoseMatchesTheGround() {
        // Pose 25 matches flat ground for bike 0: 2 off leaves 250, 4 off leaves 150, 5 off
        // crashes at 100.
        assertEquals("500", landing(0, 25));
        assertEquals("250", landing(0, 23));
        assertEquals("150", landing(0, 29));
        assertEquals("100 crash", landing(0, 20));
        assertEquals("350", landing(3, 24)); // tolerance 1
        assertEquals("500", landing(7, 23)); // tolerance 2
    }
}
