/*
 * Checks that a new detection walks a fixed list of items and then ends. The run is repeated so
 * that a second start is seen to begin again from the first item.
 */
package com.dalrito.library;

import static org.junit.Assert.assertEquals;

import com.dalrito.data.DailyData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ParameterTest {
    // MenuActivity item 10 starts the list; GameResultsActivity finishes an item and reads the next
    @Test
    public void newDetectionRunsReactionAttentionCoordinationMemoryThenEnds() {
        for (int run = 0; run < 2; run++) {
            Parameter.setDetectionNewInit();
            ArrayList<Integer> items = new ArrayList<>();
            // The limit of 10 stops the loop if the list never returns null. Each pass maps the
            // current item's training type to its number before setDetectionFinish moves on.
            for (DailyData d; (d = Parameter.getNowDetectionData()) != null && items.size() < 10; Parameter.setDetectionFinish()) {
                items.add(Parameter.getTrainingType(d.getTrainingType()));
            }
            assertEquals(Arrays.asList(0, 1, 2, 3), items);
        }
    }
}
