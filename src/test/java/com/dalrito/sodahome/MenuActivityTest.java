/*
 * Robolectric tests of MenuActivity, the training menu. Its gallery lists the prescription rows,
 * or the enhance table's items when there are no prescription rows. The name text follows the
 * selected item, and clicking an item starts training with that item's time. Each test fills the
 * tables before building the menu, idles the main looper so selection listeners run, and reads the
 * views or static fields such as Variable.nowItem and Protocol_App.miFrequency. The CheckDevice
 * test feeds a device message straight into UpdatedInterface and checks the error dialog.
 */
package com.dalrito.sodahome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Gallery;
import android.widget.TextView;

import com.dalrito.library.Config;
import com.dalrito.library.Variable;
import com.dalrito.protocol.Protocol_App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @After
    public void stopLoop() {
        Variable.protocol_App.setCloseAsyncTask(); // MenuActivity 開始的送出迴圈不可擋住之後測試的迴圈
    }

    @Test
    public void menuFromHomeListsPrescriptionAndBackGoesHome() {
        // 新安裝：預設處方
        Config.getInstance(RuntimeEnvironment.getApplication()).setIsFirstLoadingPage(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnTraining).performClick();
        // The intent from MainActivity is handed to the builder, so the menu gets whatever extras
        // the home button put in.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class, intent).setup();
        MenuActivity menu = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // On a new install, the gallery has exactly one entry for each row of the default
        // prescription table.
        assertEquals(Variable.PrescriptionDB.SelectAll().size(), ((Gallery) menu.findViewById(R.id.itemGallery)).getCount());
        assertEquals(menu.titleStr[0], ((TextView) menu.findViewById(R.id.NameText)).getText().toString());
        // Back starts MainActivity and finishes the menu.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
        controller.pause(); // 結束介紹文字的執行緒
    }

    @Test
    public void enhancedModeShowsAndStartsItsFirstPriority() {
        // 強化復健：沒有處方列，四項如 GameResultsActivity.InitEnhance 所存 (最弱的協調力為優先 0)
        Variable.PrescriptionDB.getWritableDatabase().execSQL("DELETE FROM prescription");
        int[] items = {2, 0, 3, 1};
        for (int j = 0; j < items.length; j++) {
            Variable.enhanceDB.Training_Item = items[j];
            // Priorities 0 to 3 go with times 6 down to 3: item 2 gets priority 0 and time 6, item
            // 0 gets 1 and 5, item 3 gets 2 and 4, and item 1 gets 3 and 3.
            Variable.enhanceDB.Training_Time = 6 - j;
            Variable.enhanceDB.Training_Level = 1;
            Variable.enhanceDB.Training_Priority = j;
            Variable.enhanceDB.Save();
        }
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity menu = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        Gallery gallery = menu.findViewById(R.id.itemGallery);
        // The first shown entry is item 2, the one with priority 0.
        assertEquals(menu.titleStr[2], ((TextView) menu.findViewById(R.id.NameText)).getText().toString());
        gallery.performItemClick(gallery.getSelectedView(), 0, 0);
        // Clicking position 0 starts training with that item's time of 6 in the "Bundle" extras,
        // and sets the current item to 2.
        assertEquals(6, shadowOf(menu).getNextStartedActivity().getBundleExtra("Bundle").getInt("Time"));
        assertEquals(2, Variable.nowItem);
        controller.pause();
    }

    @Test
    public void selectedDetectionItemSetsGeneralMode() {
        // 三列處方，中間為檢測項目 9：選到它時以一般模式送出
        Variable.PrescriptionDB.getWritableDatabase().execSQL("DELETE FROM prescription");
        for (int item : new int[]{5, 9, 0}) {
            // Rows for items 5, 9 and 0. The second value is 6 for item 9 and 1 for the others;
            // the remaining columns are fixed.
            Variable.PrescriptionDB.getWritableDatabase().execSQL("INSERT INTO prescription VALUES (?, ?, 0, 1, 1, 1)", new Object[]{item, item == 9 ? 6 : 1});
        }
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity menu = controller.get();
        Gallery gallery = menu.findViewById(R.id.itemGallery);
        // Position 1 is the middle row, item 9. The idle below runs the selection listener that
        // updates the name and the frequency.
        gallery.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(menu.titleStr[9], ((TextView) menu.findViewById(R.id.NameText)).getText().toString());
        assertEquals(150, Protocol_App.miFrequency);
        controller.pause();
    }

    @Test
    public void checkDeviceDialogShowsMissingPads() {
        // Only created, so the menu is not resumed when the device message arrives.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).create().get();
        menu.UpdatedInterface("CheckDevice-1,2,3");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(menu.getString(R.string.sodaMachineErrorTitle) + 13, shadowOf(dialog).getTitle().toString());
        // The message ends with the pad numbers that follow the dash in the device string.
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("1,2,3"));
    }
}
