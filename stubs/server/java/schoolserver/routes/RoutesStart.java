package schoolserver.routes;

import com.google.gson.JsonObject;
import schoolserver.Store;
import schoolserver.Table;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Stand-in paths of the start-up: the sign-in sequence and the update check (see README, "School server stand-in"). */
public class RoutesStart implements Table.Part {
    @Override
    public void declare(Table t) {
        t.api("/user/login").compute(RoutesStart::login);
        t.api("/user/info/get").get("user", "userId");
        t.api("/user/role/get").list("role", "userId");
        t.api("/school/membership/list").list("schoolMembership", "schoolId");
        t.api("/bp/common/app/release/getCurrent").list("appRelease", "appCode");
    }

    /** Checks the account and the hash the app sends; answers the user (LoginInfo: userId, name, iconUrl). */
    static Object login(Table.Req q) throws Table.Fail {
        JsonObject account = q.store.first("account", "username", q.need("username"));
        if (account == null) throw new Table.Fail("31001", "账号不存在");
        if (!password(account).equalsIgnoreCase(q.need("password"))) throw new Table.Fail("31002", "密码错误");
        return q.store.first("user", "userId", Store.str(account.get("userId")));
    }

    /** The hash the app sends for an account: set by a password change, else MD5(password + "{GZXTJY}"). */
    static String password(JsonObject account) {
        if (account.has("passwordMd5")) return Store.str(account.get("passwordMd5"));
        return md5(Store.str(account.get("password")) + "{GZXTJY}");
    }

    /** Lower-case hex MD5 of the UTF-8 text, 32 digits. */
    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
