/*
 * Holds the process-wide login state in one instance: the current LoginUser, a session-valid flag,
 * a single account-change listener and a list of login listeners. setLoginUser compares old and
 * new user ids to decide whether to report an account change, then notifies every login listener.
 * clear and logout both drop the user and the stored session, but only logout cancels the
 * heartbeat and tells the listener with null, and only clear removes the saved last user. The
 * create methods load phone-account controllers by reflection from a fixed package, fall back to
 * blank controllers, and keep the last one made until its release method drops it.
 */
package com.baidu.game.publish.base;

import android.content.Context;

import com.baidu.game.publish.base.account.AccountChangeListener;
import com.baidu.game.publish.base.account.AccountViewControllerCallback;
import com.baidu.game.publish.base.account.LoginUser;
import com.baidu.game.publish.base.account.bindphone.BaseBindPhoneViewController;
import com.baidu.game.publish.base.account.bindphone.BaseChangeBindPhoneViewController;
import com.baidu.game.publish.base.account.bindphone.BaseLoginAutoViewController;
import com.baidu.game.publish.base.account.bindphone.BlankBindPhoneViewController;
import com.baidu.game.publish.base.account.bindphone.BlankChangeBindPhoneViewController;
import com.baidu.game.publish.base.account.bindphone.BlankLoginAutoViewController;
import com.baidu.game.publish.base.session.SessionManager;
import com.baidu.game.publish.base.utils.Logger;
import com.baidu.game.publish.base.utils.PreferenceHelper;
import com.baidu.game.publish.base.utils.SessionUtils;
import com.baidu.game.publish.base.viewcontroller.BaseViewController;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in account, its listeners, and the account screens' controllers.
 */
public final class AccountManager {
    /**
     * Built eagerly, so getInstance never returns null and needs no locking.
     */
    private static final AccountManager INSTANCE = new AccountManager();
    /**
     * create joins this prefix to a simple class name, so the loaded classes must live in this
     * package.
     */
    private static final String PHONE_PKG = "com.baidu.game.publish.account.phone.";

    /**
     * Null whenever nobody is logged in, both at start and after clear or logout.
     */
    private LoginUser loginUser;
    private boolean sessionValid;
    /**
     * Only one listener is kept; each setAccountListener call replaces the previous one, and null
     * removes it.
     */
    private AccountChangeListener accountListener;
    /**
     * Listeners are only ever added here; each one is called on every setLoginUser.
     */
    private final List<ResultCallback<Void>> loginListeners = new ArrayList<>();
    private BaseLoginAutoViewController loginAutoVc;
    private BaseBindPhoneViewController bindPhoneVc;
    private BaseChangeBindPhoneViewController changeBindPhoneVc;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public static void setLoginCheck(Context ctx, boolean value) {
        // Stores the flag under bdp_login_check in the helper's preferences, so it outlives the
        // process.
        PreferenceHelper.getInstance(ctx).putBoolean("bdp_login_check", value);
    }

    public LoginUser getLoginUser() {
        return loginUser;
    }

    /** A login of another user than the logged-in one is an account change. */
    public void setLoginUser(Context ctx, LoginUser user) {
        // The previous user is kept so its id can be compared after the field is replaced.
        LoginUser old = loginUser;
        loginUser = user;
        // No change event when either side is null, so a first login or a null user never fires
        // it. Example: old userId "a", new "b" fires onAccountChanged(new); old and new both "a"
        // only reach the login listeners.
        if (old != null && user != null && !old.getUserId().equals(user.getUserId()) && accountListener != null) {
            accountListener.onAccountChanged(user);
        }
        // Iterates a copy, so a listener that adds another listener during onResult does not break
        // the loop.
        for (ResultCallback<Void> l : new ArrayList<>(loginListeners)) {
            // Always success code 0 with an empty description, even when user is null.
            l.onResult(0, "", null);
        }
    }

    public void addLoginListener(ResultCallback<Void> listener) {
        loginListeners.add(listener);
    }

    public void setAccountListener(AccountChangeListener listener) {
        accountListener = listener;
    }

    public boolean isSessionValid() {
        return sessionValid;
    }

    public void setSessionValid(boolean valid) {
        sessionValid = valid;
    }

    /** Forgets the account here and on the device, so no auto login follows. */
    public void clear(Context ctx) {
        loginUser = null;
        sessionValid = false;
        // Unlike logout, the heartbeat keeps running and the account listener is not told.
        SessionUtils.clearSession(ctx);
        // With the saved user removed, LoginUser.getLastLoginUser returns null afterwards.
        LoginUser.saveLastLoginUser(ctx, null);
    }

    public void logout(Context ctx) {
        loginUser = null;
        sessionValid = false;
        SessionUtils.clearSession(ctx);
        // Unlike clear, the saved last user stays on the device.
        SessionManager.getInstance().cancelHeartbeat(ctx);
        if (accountListener != null) {
            // Null tells the listener this is a logout; SdkFacade turns it into CODE_LOGOUT.
            accountListener.onAccountChanged(null);
        }
    }

    /** The named class through its constructor of exactly these types, or null. */
    @SuppressWarnings("unchecked")
    private static <T> T create(String name, Class<?>[] types, Object... args) {
        try {
            // getConstructor needs a public constructor with exactly these parameter types. A
            // missing class, a missing constructor and a throwing constructor are all logged and
            // turned into null.
            return (T) Class.forName(PHONE_PKG + name).getConstructor(types).newInstance(args);
        } catch (Exception e) {
            Logger.error("AccountManager", name + ": " + e);
            return null;
        }
    }

    public BaseLoginAutoViewController createLoginAutoViewController(ViewControllerManager m) {
        // A null from create falls back to the blank controller, so these create methods never
        // return null.
        loginAutoVc = create("AutoLoginController", new Class<?>[]{ViewControllerManager.class}, m);
        if (loginAutoVc == null) {
            loginAutoVc = new BlankLoginAutoViewController(m);
        }
        return loginAutoVc;
    }

    public BaseBindPhoneViewController createBindPhoneViewController(ViewControllerManager m) {
        bindPhoneVc = create("BindPhoneViewController", new Class<?>[]{ViewControllerManager.class}, m);
        if (bindPhoneVc == null) {
            bindPhoneVc = new BlankBindPhoneViewController(m);
        }
        return bindPhoneVc;
    }

    public BaseBindPhoneViewController createBindPhoneViewController(BaseViewController parent, AccountViewControllerCallback cb) {
        // Shares bindPhoneVc with the other overload, so whichever was created last is the one
        // kept.
        bindPhoneVc = create("BindPhoneViewController",
                new Class<?>[]{BaseViewController.class, AccountViewControllerCallback.class}, parent, cb);
        if (bindPhoneVc == null) {
            bindPhoneVc = new BlankBindPhoneViewController(parent, cb);
        }
        return bindPhoneVc;
    }

    public BaseChangeBindPhoneViewController createChangeBindPhoneViewController(ViewControllerManager m) {
        changeBindPhoneVc = create("ChangeBindPhoneController", new Class<?>[]{ViewControllerManager.class}, m);
        if (changeBindPhoneVc == null) {
            changeBindPhoneVc = new BlankChangeBindPhoneViewController(m);
        }
        return changeBindPhoneVc;
    }

    public void releaseLoginAutoViewController() {
        // Only drops the reference; the controller itself is not closed here.
        loginAutoVc = null;
    }

    /** The select page is made by the auto-login page, not here, so nothing is held for it. */
    public void releaseLoginSelectViewController() {
        Logger.debug("AccountManager", "login select page released");
    }

    public void releaseBindPhoneViewController() {
        bindPhoneVc = null;
    }

    public void releaseChangeBindPhoneViewController() {
        changeBindPhoneVc = null;
    }
}
