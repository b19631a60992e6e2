/*
 * Robolectric tests of the SQLite helpers reached through Variable: UserDB and UserDBAPI for
 * members, RecordDB for training records, and RecordDetailData's answer-level string. addUser and
 * addRecord fill a shared static row object field by field and then insert it. addUser clears
 * UserDB first, while addRecord does not clear RecordDB, so fields it does not set keep their
 * earlier values. Assertions read rows back as HashMaps or through the same objects.
 */
package com.dalrito.sql;

import static org.junit.Assert.assertEquals;

import com.dalrito.api.ApiEncrypt;
import com.dalrito.data.RecordDetailData;
import com.dalrito.library.Variable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private static void addUser(String memberCode, String name) {
        // Clearing stops fields from the previous user's insert from carrying over into this row.
        Variable.UserDB.setClear();
        Variable.UserDB.Member_Code = Variable.UserDB.User_ID = memberCode;
        // Names are stored in their ApiEncrypt form; getUserName gives back the plain text.
        Variable.UserDB.User_Name = ApiEncrypt.encryptData(name);
        Variable.UserDB.Ins_Upload = "false";
        Variable.UserDB.Fraction = 27;
        Variable.UserDB.InsertData();
    }

    // LoginActivity / GetSystemTable: insert, list every user, select each by its Member_Code
    @Test
    public void insertedUserIsListedAndSelectedByMember() {
        addUser("M001", "王小明");
        addUser("M002", "林美");
        ArrayList rows = Variable.UserDBAPI.SelectAllUser();
        assertEquals(2, rows.size());
        // The test expects the first listed row to be the first inserted user.
        Variable.UserDB.SelectByMember(((HashMap) rows.get(0)).get("Member_Code").toString());
        assertEquals("王小明", Variable.UserDB.getUserName());
        assertEquals(27, Variable.UserDB.Fraction);
    }

    // Variable.SendMemberToCloud marks the member uploaded by inserting it again through UserDBAPI
    @Test
    public void insertingTheSameMemberAgainReplacesItsRow() {
        addUser("M001", "王小明");
        Variable.UserDBAPI.SelectByMember("M001");
        Variable.UserDBAPI.Ins_Upload = "true";
        Variable.UserDBAPI.InsertData();
        ArrayList rows = Variable.UserDBAPI.SelectAllUser();
        assertEquals(1, rows.size());
        assertEquals("true", ((HashMap) rows.get(0)).get("Ins_Upload"));
        // After the second insert, only one row remains, with the new upload flag and the name
        // still in its encrypted stored form.
        assertEquals(ApiEncrypt.encryptData("王小明"), ((HashMap) rows.get(0)).get("User_Name"));
    }

    // RecordDetailData reads the answer-level string RecordDB builds; a game without answers gives ""
    @Test
    public void detailAnswerLevelsOfAGameWithoutAnswersAreTenZeroPairs() {
        RecordDetailData d = new RecordDetailData();
        d.setans_level("");
        // An empty input gives ten "0,0;" pairs, each ending in a semicolon.
        assertEquals("0,0;0,0;0,0;0,0;0,0;0,0;0,0;0,0;0,0;0,0;", d.getans_level());
    }

    private static void addRecord(String member, long code, String date, int item, int score) {
        RecordDB r = Variable.RecordDB;
        r.Member_Code = member;
        r.Training_Code = code;
        r.Training_Date = date;
        r.Training_Item = item;
        r.Score = score;
        r.InsertData();
    }

    // ResultsActivity1: the member's dates, then per item and date the day's last game
    @Test
    public void resultsReaderGivesTheMembersLastGameOfEachDayPerItem() {
        addRecord("M001", 2000L, "2024-05-01 10:00:00", 1, 85);
        // Two games for M001 on the same day: code 2000 at 10:00 scored 85, and code 1000 at 09:00
        // scored 70. The third game belongs to another member and is not in M001's dates.
        addRecord("M001", 1000L, "2024-05-01 09:00:00", 1, 70);
        addRecord("M002", 3000L, "2024-05-02 10:00:00", 1, 50);
        ArrayList<String> dates = Variable.RecordDB.SelectDateSize("M001");
        // Dates are listed without their time, and each date appears once.
        assertEquals(Arrays.asList("2024-05-01"), dates);
        ArrayList<ArrayList<HashMap<String, Object>>> data = Variable.RecordDB.SelectRecord(dates);
        // For item 1, the day's entry is the 10:00 game with 85, not the 09:00 game with 70.
        assertEquals("85", data.get(1).get(0).get("Score").toString());
        // Item 0 has no game that day, yet it still gets an entry, with a score of 0.
        assertEquals("0", data.get(0).get(0).get("Score").toString());
    }
}
