/*
 * Shows the current user's details and lets them be edited or, in community mode, a new member
 * added. Both dialogs report through OnDialogClickListener, and on success InitIntenerface runs
 * again to redraw the text from Variable.UserDB. An edit is saved locally with InsertData and then
 * sent to the cloud. Back and the back view both go to MenuActivity through GoMenu.
 */
package com.dalrito.sodahome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrito.base.NewUserDialog;
import com.dalrito.library.MRAActivity;
import com.dalrito.library.Variable;
import com.dalrito.protocol.Global;

/**
 * 目前用戶 (Variable.UserDB) 的資料: 修改用 NewUserDialog.showDialogUpdate, 社區版可新增成員。
 */
public class InfoActivity extends MRAActivity {

    private TextView infoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        InitParmeter();
        InitIntenerface();
        InitTouch();
    }

    @Override
    public void InitParmeter() {
        Variable.NowPage = Variable.Page.InfoActivity;
    }

    @Override
    public void InitIntenerface() {
        infoText = (TextView) findViewById(R.id.infoText);
        // The order of these seven values must match the placeholders in R.string.info_format.
        infoText.setText(getString(R.string.info_format, Variable.UserDB.getUserName(), Variable.UserDB.User_Gender,
                Variable.UserDB.User_Birth, Variable.UserDB.User_Birth_Month, Variable.UserDB.User_Birth_Day,
                Variable.UserDB.HEIGHT, Variable.UserDB.WEIGHT));
        // Runs again after each save, so visibility follows Global.IsCommunity every time.
        findViewById(R.id.btnAddMember).setVisibility(Global.IsCommunity ? View.VISIBLE : View.GONE);
    }

    @Override
    public void InitTouch() {
        findViewById(R.id.backView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoMenu();
            }
        });
        findViewById(R.id.btnEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 修改視窗會清掉密碼、帳號換成登入的帳號, 這裡保留原本的
                final String account = Variable.UserDB.User_Account, password = Variable.UserDB.User_Password;
                NewUserDialog dialog = new NewUserDialog();
                dialog.setOnDialogClickListener(new NewUserDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(String userIndex, boolean isOK) {
                        // 修改視窗不會自己關閉
                        NewUserDialog.closeAlertDialog();
                        // On cancel nothing is saved or sent.
                        if (!isOK) return;
                        // Restored before InsertData so the saved row and the cloud copy keep the
                        // account and password read before the dialog opened.
                        Variable.UserDB.User_Account = account;
                        Variable.UserDB.User_Password = password;
                        Variable.UserDB.InsertData();
                        Variable.SendMemberToCloud(InfoActivity.this);
                        // Redraws after saving so the text shows the edited values.
                        InitIntenerface();
                    }
                });
                dialog.showDialogUpdate(InfoActivity.this, 1, R.layout.dialog_new_user, Variable.UserDB);
            }
        });
        findViewById(R.id.btnAddMember).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewUserDialog dialog = new NewUserDialog();
                dialog.setOnDialogClickListener(new NewUserDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(String userIndex, boolean isOK) {
                        // 新增成功後 Variable.UserDB 就是新成員
                        if (isOK) InitIntenerface();
                    }
                });
                // Unlike the edit dialog, this listener never calls closeAlertDialog.
                dialog.showDialog(InfoActivity.this, 1, R.layout.dialog_new_user);
            }
        });
    }

    @Override
    public void setBackKeyClick() {
        GoMenu();
    }

    /**
     * Shared by the back key and the back view; finish removes this page from the back stack.
     */
    public void GoMenu() {
        Variable.LastPage = Variable.NowPage;
        Variable.NowPage = Variable.Page.MenuActivity;
        startActivity(new Intent(this, MenuActivity.class));
        overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
        finish();
    }
}
