package com.aldevik.smartschool.support;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.LoginInfo;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserAccount;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.entity.mine.Area;
import com.aldevik.smartschool.entity.mine.RoleInfo;
import com.aldevik.smartschool.entity.mine.SchoolInfo;
import com.aldevik.smartschool.entity.notice.SchoolMembership;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.Base64;
import com.aldevik.smartschool.utils.Constants;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.HttpEntity;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

/**
 * Test support: starts the school server stand-in, points the app at it through its own server-address setting,
 * signs in as a seeded account the way LoginActivity leaves the app, and waits for the app's HTTP answers (which
 * reach the app only when the main Looper is idled).
 */
public final class StandIn {
    /** The seeded accounts (README, "School server stand-in"), all with {@link #PASSWORD}. */
    public static final String PRINCIPAL = "principal", LEADER = "leader", STAFF = "staff", HEAD_TEACHER = "headteacher",
            SUBJECT_TEACHER = "teacher", PARENT = "parent", STUDENT = "student", PASSWORD = "123456";
    /**
     * QUIET_MS is the least time settle() lasts and the quiet period asked of the server.
     * TIMEOUT_MS bounds every waitFor().
     */
    private static final long QUIET_MS = 400, TIMEOUT_MS = 15000;
    private static SchoolServer server;

    private StandIn() {
    }

    /** Starts the stand-in (once per class loader), loads its seed data afresh and points the app at it. */
    public static SchoolServer start() {
        try {
            // The server is kept in a static field: it is started on the first call only, and
            // later calls just reset it. A failed start is rethrown unchecked.
            if (server == null) server = SchoolServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The reset comes before point(), so every test starts from the seed data on known ports.
        server.reset();
        point();
        return server;
    }

    public static SchoolServer server() {
        return server;
    }

    /**
     * Writes the server-address setting as the server-address screen does (address and port apart) and hands
     * the addresses to URLManageUtil, as LoginActivity does when it opens.
     */
    public static void point() {
        // Host and port are stored under separate keys, with the host fixed to 127.0.0.1. Base and
        // API addresses use different ports. commit() writes synchronously, so the app reads the
        // new values at once.
        info().edit().putString("base_url", "http://127.0.0.1").putString("base_url_port", "" + server.basePort())
                .putString("base_with_api_url", "http://127.0.0.1").putString("base_with_api_url_port", "" + server.apiPort())
                .commit();
        // The stored setting does not change URLManageUtil's addresses on its own, so they are
        // handed to it here as well.
        URLManageUtil.getInstance().updateUrl(server.baseUrl(), server.apiUrl());
    }

    /** Starts the stand-in and signs in as a seeded account with its first role (roles[0]). */
    public static UserInfo signIn(String username) {
        return signIn(username, null);
    }

    /**
     * Starts the stand-in and signs in as a seeded account through the stand-in's sign-in paths, saving what
     * LoginActivity saves (LitePal LoginInfo, UserInfo, RoleInfo, SchoolMembership, Area; the saved account).
     * With a role code, also writes the role keys MainActivity reads, so that it takes that role.
     */
    public static UserInfo signIn(String username, String roleCode) {
        start();
        URLManageUtil u = URLManageUtil.getInstance();
        // The password goes to getLoginParams as an MD5 of PASSWORD with the fixed suffix
        // appended. Any result other than "0" fails in object().
        LoginInfo login = object(u.getLoginURl(), u.getLoginParams(username, Tool.getMD5(PASSWORD + "{GZXTJY}")), LoginInfo.class);
        int userId = login.getUserId();
        UserInfo userInfo = object(u.getLoginOfQueryUserInfoUrl(), u.getLoginOfQueryUserInfoParams(userId), UserInfo.class);
        List<RoleInfo> roles = list(u.getloginOfQueryAllRolesUrl(), u.getloginOfQueryAllRolesParams("" + userId), RoleInfo.class);
        // If roleCode is null or matches no role, roles[0] is kept, since equals(null) is false.
        // An account with no roles throws here.
        RoleInfo role = roles.get(0);
        for (RoleInfo r : roles) {
            if (r.getCode().equals(roleCode)) {
                role = r;
                break;
            }
        }
        // The chosen role's school is copied into userInfo before it is saved, and the memberships
        // are fetched for that school.
        userInfo.setSchoolId(role.getSchoolId() + "");
        userInfo.setSchoolName(role.getSchoolName());
        List<SchoolMembership> memberships = list(u.getSchoolMembershipUrl(), u.getSchoolMembershipUrlParams(role.getSchoolId() + "", false), SchoolMembership.class);

        // Rows from an earlier sign-in in the same run are cleared, so only this account's rows
        // remain.
        DataSupport.deleteAll(LoginInfo.class);
        DataSupport.deleteAll(UserInfo.class);
        DataSupport.deleteAll(RoleInfo.class);
        DataSupport.deleteAll(SchoolInfo.class);
        DataSupport.deleteAll(Area.class);
        DataSupport.deleteAll(SchoolMembership.class);
        User.release();
        Identity.release();
        // userInfo is saved before the roles and memberships linked to it.
        login.save();
        userInfo.save();
        for (RoleInfo r : roles) {
            r.setUserInfo(userInfo);
            r.save();
        }
        for (SchoolMembership m : memberships) {
            m.setUserInfo(userInfo);
            m.save();
        }
        userInfo.getArea().save();

        // The password is kept Base64-encoded, the same value in the preferences and in
        // UserAccount.
        String password = Base64.getInstance().encodeStringToString(PASSWORD);
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SAVE_ACCOUNT_SHAREPREFERENCE, Context.MODE_PRIVATE)
                .edit().putString("login_account", username).putString("login_password", password).commit();
        // Deleting the earlier row first leaves exactly one UserAccount per name after repeated
        // sign-ins.
        DataSupport.deleteAll(UserAccount.class, "userName = ?", username);
        UserAccount account = new UserAccount();
        account.setUserName(username);
        account.setPassword(password);
        account.save();
        // Role keys are written only when a role code is given. Otherwise none are written.
        if (roleCode != null) {
            info().edit().putInt("role_user_id", userId).putString("role_code", role.getCode())
                    .putString("role_school_id", role.getSchoolId() + "").putString("role_school_name", role.getSchoolName()).commit();
        }
        return userInfo;
    }

    /**
     * Keeps in class_table, as MainActivity does after sign-in, the classes the stand-in lists for the signed-in
     * user in the identity (the class name alone, as "(1)班"); answers them.
     */
    public static List<ClassSaveModel> keepClasses(UserInfo info, Identity.IdentityType type) {
        // The kind sent is "1" for head teacher, "2" for subject teacher and "0" for any other
        // identity.
        String kind = type == Identity.IdentityType.HEAD_TEACHER ? "1" : type == Identity.IdentityType.SUBJECT_TEACHER ? "2" : "0";
        URLManageUtil u = URLManageUtil.getInstance();
        List<ClassSaveModel> classes = list(u.getQueryClassDataUrl(), u.getQueryClassDataParams(info.getSchoolId(), "" + info.getUserId(), kind), ClassSaveModel.class);
        for (ClassSaveModel m : classes) {
            // The name is cut from its first "(", so "X(1)班" becomes "(1)班". Without "(", indexOf
            // gives -1, Math.max makes it 0, and the whole name is kept.
            m.setName(m.getName().substring(Math.max(0, m.getName().indexOf("("))));
            m.setType(type.getId());
        }
        keepClasses("class_table", classes.toArray(new ClassSaveModel[0]));
        return classes;
    }

    /** Keeps the classes in a class table in place of those there, as MainActivity does after sign-in, and drops the class cache. */
    public static void keepClasses(String table, ClassSaveModel... classes) {
        DataBaseTool db = DataBaseTool.getInstance(RuntimeEnvironment.getApplication());
        // With empty where arguments, every row of the table is deleted.
        db.delete(table, new String[0], new String[0]);
        for (ClassSaveModel m : classes) db.insert(table, m);
        com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.release();
    }

    /** Idles the main Looper until the stand-in has been quiet for a while and nothing is left to run. */
    public static void settle() {
        long start = System.currentTimeMillis();
        // Even when the server and the Looper are both quiet at once, settle() lasts at least
        // QUIET_MS. This lets a request started by idling show up first.
        waitFor(() -> System.currentTimeMillis() - start >= QUIET_MS && server.quiet(QUIET_MS)
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Idles the main Looper in a short loop until the condition holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            // Each round runs the main-thread messages posted by HTTP threads. The 20 ms sleep
            // lets those threads make progress. The condition is checked before the deadline, so
            // one that already holds never times out.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static SharedPreferences info() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.INFORMATION, Context.MODE_PRIVATE);
    }

    private static <T> T object(String url, RequestParams params, Class<T> type) {
        BasicObject<T> o = new BasicObject<>();
        o.fromJson(post(url, params), type);
        // "0" is the only success result. Anything else fails, naming the URL and the result.
        if (!"0".equals(o.getResult())) throw new AssertionError(url + " answered " + o.getResult());
        return o.getData();
    }

    /** The items a list path answers to the params (an answer other than success fails). */
    public static <T> List<T> list(String url, RequestParams params, Class<T> type) {
        BasicList<T> o = new BasicList<>();
        o.fromJson(post(url, params), type);
        // Null data fails too, so callers can always iterate the list.
        if (!"0".equals(o.getResult()) || o.getData() == null) throw new AssertionError(url + " answered " + o.getResult());
        return o.getData();
    }

    /** Posts the params as the app's HTTP client encodes them; answers the body. */
    private static String post(String url, RequestParams params) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // The entity's own content type is sent, so form and multipart params are encoded as
            // the app's client would encode them.
            HttpEntity entity = params.getEntity(null);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", entity.getContentType().getValue());
            try (OutputStream out = c.getOutputStream()) {
                entity.writeTo(out);
            }
            try (InputStream in = c.getInputStream()) {
                // A status of 400 or above makes getInputStream throw. That becomes an
                // AssertionError naming the URL.
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(url, e);
        }
    }
}
