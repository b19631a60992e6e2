/*
 * Posted after the member import; it sets the SQL table update value to 2 and then leaves login
 * through goMenuPage.
 */
package com.dalrito.sodahome;

class LoginMemberDelayRunnable implements Runnable {
    final LoginMemberListener listener;

    LoginMemberDelayRunnable(LoginMemberListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.config.setSQL_Update_Table_Val(2);
        listener.activity.goMenuPage();
    }
}
