/*
 * Plays one short round of each game through GameActivity, with the board supplied by GameRig,
 * which connects before each test and disconnects after it. The rig's helpers read which pads a
 * game lit and send pad presses, and next() fetches the results screen the game opens. The timing
 * assertions rely on the zero frame delay and on the loop set up before connecting, so the clock
 * moves only through idleFor.
 */
package com.dalrito.game;

import static com.dalrito.sodahome.GameRig.answer;
import static com.dalrito.sodahome.GameRig.await;
import static com.dalrito.sodahome.GameRig.board;
import static com.dalrito.sodahome.GameRig.connect;
import static com.dalrito.sodahome.GameRig.disconnect;
import static com.dalrito.sodahome.GameRig.game;
import static com.dalrito.sodahome.GameRig.idleFor;
import static com.dalrito.sodahome.GameRig.next;
import static com.dalrito.sodahome.GameRig.ownLoop;
import static com.dalrito.sodahome.GameRig.red;
import static com.dalrito.sodahome.GameRig.sequence;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrito.library.MRAActivity;
import com.dalrito.mesoda.R;
import com.dalrito.sodahome.GameActivity;
import com.dalrito.sodahome.GameDetectResultsActivity;
import com.dalrito.sodahome.GameResultsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** One short round of each of the four games on the stand-in board, a wrong press among the answers. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setFrameDelay(Duration.ZERO); // drawing does not move the clock: answer times are exact
        ownLoop();
        Robolectric.buildActivity(MRAActivity.class).create(); // the screen the board's handshake reports to
        // Connecting comes last, once the screen that receives the board's handshake exists.
        connect();
    }

    @After
    public void tearDown() throws Exception {
        disconnect();
    }

    private static GameActivity start(int item, int minutes, int level) {
        // game(item, minutes, level) builds the intent. The items used here are 0 for reaction, 1
        // for attention, 3 for memory, 6 for attention PK and 13 for left-right.
        return Robolectric.buildActivity(GameActivity.class, game(item, minutes, level)).setup().get();
    }

    @Test
    public void reactionTimesTheRightPressAndCountsTheWrongOne() throws Exception {
        GameActivity game = start(0, 1, 1);
        // This reads the lit pad's number, and the press that follows 700 ms of idling becomes the
        // recorded correct time.
        int target = Integer.parseInt(red());
        idleFor(700);
        answer(game, 1, 1, target);
        // Adding one modulo 16 always picks a different pad among the 16, so this press is wrong.
        // For example, a lit pad 15 gives pad 0.
        answer(game, 1, 2, (Integer.parseInt(red()) + 1) % 16);
        Bundle result = next(GameResultsActivity.class).getIntent().getBundleExtra("Bundle");
        // Only the right press is timed, so Correct_Time holds the single value 700.
        assertEquals("700", result.getString("Correct_Time"));
    }

    @Test
    public void attentionCountsABlueDistractorAsWrong() throws Exception {
        GameActivity game = start(1, 1, 2);
        red(); // lit
        // The distractors are the pads lit in colour 2, the blue ones.
        String[] blue = board.litPads(2).split(",");
        assertEquals(4, blue.length); // level 2: 2 + 2 distractors
        // The two numbers before the pad follow the running count of right answers and of all
        // answers. They are 0 and 1 after this blue press and 1 and 2 after the next, right press.
        answer(game, 0, 1, Integer.parseInt(blue[0]));
        answer(game, 1, 2, Integer.parseInt(red()));
    }

    // attention PK: a green pressed on a side with no other empty pad brings one light there, not two
    @Test
    public void attentionPKGreenOnANearlyFullSideFillsIt() throws Exception {
        GameActivity game = start(6, 1, 1);
        red();
        // The game object is read by reflection so its per-pad array can be set directly. In this
        // array only pads 0 and 2 hold 3.
        AttentionPKGame pk = ReflectionHelpers.getField(game, "game");
        pk.randDevice = new int[]{3, 1, 3, 2, 1, 1, 2, 2, 1, 1, 2, 2, 1, 1, 2, 2}; // red 0,1,4,5,.. blue 2,3,6,7,..
        // After the press, the expected array holds 1 on every red-side pad and 2 on every
        // blue-side pad, so both entries that held 3 have been replaced.
        board.press(0, 2);
        // The test waits on both changed entries because the update is not in place at once after
        // the press.
        await(() -> pk.randDevice[0] == 1 && pk.randDevice[2] == 2);
        assertEquals("[1, 1, 2, 2, 1, 1, 2, 2, 1, 1, 2, 2, 1, 1, 2, 2]", Arrays.toString(pk.randDevice));
    }

    @Test
    public void memoryGrowsAfterARightAnswerAndEndsAfterTwoWrongOnes() throws Exception {
        GameActivity game = start(3, 1, 1);
        // The sequence starts at three pads, and one right answer grows it to four.
        List<Integer> seq = sequence();
        assertEquals(3, seq.size());
        // The whole sequence, pressed in order, counts as one answer.
        answer(game, 1, 1, seq.stream().mapToInt(Integer::intValue).toArray());
        seq = sequence();
        assertEquals(4, seq.size());
        // Pressing the sequence's second pad first breaks the order, so this answer is wrong.
        answer(game, 1, 2, seq.get(1)); // out of order
        // The sequence is read again rather than reusing seq. This second wrong answer ends the
        // round, and the results screen follows.
        answer(game, 1, 3, sequence().get(1));
        GameResultsActivity results = next(GameResultsActivity.class);
        // 15 s played: 3 + 1.5 + 4 + 1.5 + 4 + 1.5 (shown one pad a second, 1.5 s between problems)
        assertEquals(results.getString(R.string.memoryCostTimeMessage).replace("totalSec", "00:15").replace("MemoryGameLastLevel", "2"),
                ((TextView) results.findViewById(R.id.textMemoryResult)).getText().toString());
    }

    @Test
    public void leftRightAlternatesHandsAndShowsEachHandsCounts() throws Exception {
        GameActivity game = start(13, 1, 1);
        int left = Integer.parseInt(red());
        // A pad number modulo 4 below 2 lies on the left half, and 2 or 3 lies on the right. For
        // example, pad 5 is on the left and pad 6 on the right.
        assertTrue(left % 4 < 2);
        idleFor(400);
        answer(game, 1, 1, left);
        int right = Integer.parseInt(red());
        assertTrue(right % 4 >= 2);
        idleFor(900);
        // XOR with 1 flips the lowest bit, so 6 becomes 7 and 5 becomes 4, and the pad stays on
        // the same half.
        answer(game, 1, 2, right ^ 1); // its neighbour on the same half
        RecyclerView rows = laidOut(next(GameDetectResultsActivity.class));
        assertEquals("1 / 1 | 1 / 0", row(rows, 2)); // questions / correct
        assertEquals("0.40 | 0.90", row(rows, 3)); // slowest answer, s
    }

    @Test
    public void leftRightRoundWithOneAnswerShowsTheLeftHandAlone() throws Exception {
        GameActivity game = start(13, 1, 1);
        int left = Integer.parseInt(red());
        idleFor(500);
        answer(game, 1, 1, left);
        RecyclerView rows = laidOut(next(GameDetectResultsActivity.class));
        assertEquals("1 / 1 | 0 / 0", row(rows, 2));
        // The right hand gave no answer, so its quickest time shows 0.00.
        assertEquals("0.50 | 0.00", row(rows, 4)); // quickest answer, s
    }

    /**
     * The list is measured and laid out by hand at 1000 by 2000 so that its rows exist as children
     * for row() to read.
     */
    private static RecyclerView laidOut(GameDetectResultsActivity results) {
        RecyclerView rows = results.findViewById(R.id.recycler);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        return rows;
    }

    private static String row(RecyclerView rows, int i) {
        // getChildAt sees only laid-out rows, so index i works only when the 2000-pixel height
        // holds that many rows.
        View row = rows.getChildAt(i);
        return ((TextView) row.findViewById(R.id.textLeft)).getText() + " | " + ((TextView) row.findViewById(R.id.textRight)).getText();
    }
}
