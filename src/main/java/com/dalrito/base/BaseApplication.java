/*
 * Builds, once per process in onCreate, the shared objects that the rest of the app reaches
 * through static fields of Variable: account, databases, protocol, board service and sound. It
 * also holds the community login state. Code that reads these fields before onCreate has run finds
 * them unset.
 */
package com.dalrito.base;

import android.app.Application;

import com.dalrito.im.IM_Service;
import com.dalrito.library.Sound;
import com.dalrito.library.Variable;
import com.dalrito.protocol.Global;
import com.dalrito.protocol.Protocol_App;
import com.dalrito.sql.CoursePathCSVDB;
import com.dalrito.sql.DetectStatusDB;
import com.dalrito.sql.EnhanceDB;
import com.dalrito.sql.FourteenDayCourseDB;
import com.dalrito.sql.OfflineCourseDB;
import com.dalrito.sql.PrescriptionDB;
import com.dalrito.sql.RecordDB;
import com.dalrito.sql.RecordDetectDB;
import com.dalrito.sql.RecordSampleInfoDB;
import com.dalrito.sql.UserDB;

/**
 * 程式啟動時建立 Variable 共用的物件一次：登入帳號、資料庫、通訊協定、燈板連線與語音。
 */
public class BaseApplication extends Application {
    // 登入網頁用的社區代碼，由 LoginPreferences.getLoginData 載入；不會是 null
    public static CommunityLogin currentCommunityLogin = new CommunityLogin();

    /**
     * Holds only the community id; "0" stays unless LoginPreferences finds a saved community_id.
     */
    public static class CommunityLogin {
        public String communityId = "0";

        public String getCommunityId() {
            return communityId;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Global.MachineType = Global.MachineMeSODA;
        // The account state and databases take the application as their context. UserDB,
        // UserSynchronizeDB and UserDBAPI are three separate objects of the same class.
        Variable.NowSystem = new Variable.SystemAccount(this);
        Variable.UserDB = new UserDB(this);
        Variable.UserSynchronizeDB = new UserDB(this);
        Variable.UserDBAPI = new UserDB(this);
        Variable.RecordDB = new RecordDB(this);
        Variable.RecordDetectDB = new RecordDetectDB(this);
        Variable.DetectStatusDB = new DetectStatusDB(this);
        Variable.recordSampleInfoDB = new RecordSampleInfoDB(this);
        Variable.offlineCourseDB = new OfflineCourseDB(this);
        Variable.fourteenDayCourseDB = new FourteenDayCourseDB(this);
        Variable.CoursePathCSVDB = new CoursePathCSVDB(this);
        Variable.enhanceDB = new EnhanceDB(this);
        Variable.PrescriptionDB = new PrescriptionDB(this);
        Variable.protocol_App = new Protocol_App();
        Variable.im_Service = new IM_Service();
        Variable.sound = new Sound();
    }
}
