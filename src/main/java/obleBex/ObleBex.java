/*
 * Wraps the Operate payment and login SDK in static state and calls. initlized hands Operate the
 * game id, package name and main activity name plus two listeners. The init listener records the
 * result in isInit. The login listener stores the returned session and uid, then runs LoginWnd's
 * login_cy_client_ok action. login_cy opens the SDK's main screen, and pay sends an amount along
 * with the currently selected server ID.
 */
package obleBex;

import android.app.Activity;

import com.velberen.util.CallbackListener;
import com.velberen.util.LoadPayCallBackLinstener;
import com.velberen.util.Operate;
import com.game.app.GameApp;

import login.LoginWnd;
import login.ServerListWnd;

public class ObleBex {

    public static boolean isLogin = false;
    
    public static String packageName = "com.cy.wmr";
    public static String mainActivityName = "com.cy.wmr.Wx_5gwan_Activity";
    public static boolean isInit = false;
    public static String gid = "YOUR_GID"; // 游戏id
    public static String appKey = "YOUR_APP_KEY";
    public static String sid = "";
    public static String pid = "1";

    // 登录回调中获得
    public static String userid = "";
    public static String session = "";
    public static String token = "";
    public static String sign = "";

    public static String roleId = "";
    
    /**
     * intentStr and customBroadcastPermisssion are built once, when the class initializes, from
     * packageName as it is declared above them; assigning packageName later does not change them.
     */
    public static String intentStr = "mile.sdk." + packageName;
    
    public static String customBroadcastPermisssion = "game.sdk.permission.broadcast." + packageName;

    public static void initlized() {
        // This cast, like the ones in login_cy and pay, needs GameApp's context to be an Activity;
        // any other context type throws ClassCastException.
        Operate.init((Activity) GameApp.Instance().getAppContext(), gid,
                packageName, mainActivityName,
                new CallbackListener() {

                    @Override
                    public boolean init(boolean inited) {
                        isInit = inited;
                        return inited;
                    }

                    @Override
                    public void loginReback(String strSession, String uid) {
                        userid = uid;
                        session = strSession;
                        LoginWnd.instance.login_cy_client_ok.execute(null);
                        
                    }

                    @Override
                    public void loginBackKey(boolean b) {
                    }
                },
                new LoadPayCallBackLinstener() {
                    @Override
                    public void isloadBack(final boolean b) {
                    }

                    @Override
                    public void isPayBack(boolean b) {
                    }

                });
    }

    public static void login_cy() {
        Operate.startMain((Activity) GameApp.Instance().getAppContext());

    }

    public static void doSdkLogout() {

    }

    public static void pay(int anum) {
        Operate.payMoney((Activity) GameApp.Instance().getAppContext(),
                        ServerListWnd.Instance().getSelectServerID(), anum, "");
    }

}
