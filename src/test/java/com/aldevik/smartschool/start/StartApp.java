package com.aldevik.smartschool.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.StartActivity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.utils.Constants;
import com.aldevik.smartschool.utils.URLManageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.AbstractHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import schoolserver.SchoolServer;

/**
 * The start command (README, "Start the app"): starts the school server stand-in, launches the app from its
 * launcher StartActivity as Android does, and follows the screens the app opens. On each it does what a user
 * does: pages through the guide and taps its last page, opens the server-address screen from the sign-in
 * screen, types the stand-in's addresses there and confirms, then signs in as the account. It saves a picture
 * of each screen it shows (target/screens/account-NN-Screen.png) and prints the screen's texts and toasts.
 * One run per account: {@code -Daccount=principal,parent} (default: every seeded account), {@code -Dpassword=}.
 * This machine reaches only its loopback address: a request for another host fails as an unknown host.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {
    /**
     * Static, so the static loopbackOnly and every run reach the same server.
     */
    private static SchoolServer server;
    /**
     * The HTTP client whose route planner is already wrapped. Runs that share the client must not
     * wrap it again.
     */
    private static Object guarded;
    private final String account;
    /**
     * Back stack of open screens, top at the head (push, peek, pop).
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private boolean serverSet;
    private int shots, toasts;

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> accounts() {
        List<Object[]> list = new ArrayList<>();
        // Each entry is trimmed, so "principal, parent" works as well.
        for (String a : System.getProperty("account", "principal,leader,staff,headteacher,teacher,parent,student").split(",")) {
            list.add(new Object[]{a.trim()});
        }
        return list;
    }

    public StartApp(String account) {
        this.account = account;
    }

    @Test
    public void run() {
        server = StandIn.start();
        // a fresh install: no server address yet (StandIn.start() sets one; here the app's own screens set it)
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.INFORMATION, 0).edit().clear().commit();
        URLManageUtil.getInstance().updateUrl(null, null);
        // Must be in place before the first request the launcher screen makes.
        loopbackOnly();
        System.out.println("== " + account + ": school server stand-in at " + server.baseUrl() + " (API " + server.apiUrl() + ")");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), StartActivity.class.getName());
        open(launcher);
        follow();
        // At most 20 steps, so screens that keep opening each other fail the run instead of
        // looping.
        for (int step = 0; step < 20 && !screens.isEmpty(); step++) {
            Activity top = screens.peek().get();
            String name = top.getClass().getSimpleName();
            if (name.equals("MainActivity")) {
                // The account the app saved must be the one that was typed.
                assertEquals(account, accountOf());
                System.out.println("== " + account + ": signed in as " + User.getInstance().getUserInfo().getName());
                return;
            }
            act(top, name);
            follow();
        }
        throw new AssertionError(account + ": the app did not reach MainActivity");
    }

    /** What a user does on each screen of the way in. */
    private void act(Activity screen, String name) {
        switch (name) {
            case "LogoNewGuidelinesPageActivity":
                ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
                // Starts at page 1 because open() already pictured page 0.
                for (int page = 1; page < pager.getAdapter().getCount(); page++) {
                    pager.setCurrentItem(page, false);
                    show(screen, "page" + (page + 1));
                }
                ((View) screen.findViewById(R.id.btnStart).getParent()).performClick();
                break;
            case "LoginActivity":
                // On the first visit the address is set first. When SetServerAdrActivity finishes,
                // this screen shows again and then signs in.
                if (!serverSet) {
                    screen.findViewById(R.id.iv_server_address_setting).performClick();
                    break;
                }
                type(screen, R.id.actAccount, account);
                type(screen, R.id.etPassword, System.getProperty("password", StandIn.PASSWORD));
                show(screen, "typed");
                screen.findViewById(R.id.btnLogin).performClick();
                break;
            case "SetServerAdrActivity":
                type(screen, R.id.edt_server_address, "http://127.0.0.1");
                type(screen, R.id.edt_server_port, "" + server.basePort());
                type(screen, R.id.edt_api_address, "http://127.0.0.1");
                type(screen, R.id.edt_api_port, "" + server.apiPort());
                show(screen, "typed");
                screen.findViewById(R.id.tv_positive).performClick();
                // Set here so that the next time the sign-in screen is on top, it signs in.
                serverSet = true;
                break;
            default:
                throw new AssertionError(account + ": no way on from " + name);
        }
        // Lets responses and any started screens land before follow() looks for them.
        StandIn.settle();
    }

    /** Opens the screens the app started; closes those that finished, showing again the one beneath. */
    private void follow() {
        Intent next;
        boolean moved = false;
        // Drains every start the app recorded; each one is pushed on top.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            open(next);
            moved = true;
        }
        // Finished screens are popped. The one beneath is restarted, resumed and pictured only if
        // nothing new was opened, since a new screen covers it.
        while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
            screens.pop().pause().stop().destroy();
            if (!screens.isEmpty() && !moved) {
                screens.peek().restart().resume();
                StandIn.settle();
                show(screens.peek().get(), "back");
            }
        }
    }

    private void open(Intent intent) {
        while (!screens.isEmpty() && screens.peek().get().isFinishing()) screens.pop().pause().stop().destroy();
        // The covered screen is paused and stopped, as Android does when a new activity covers it.
        if (!screens.isEmpty()) screens.peek().pause().stop();
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        System.out.println("-> " + type.getSimpleName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        screens.push(c);
        StandIn.settle();
        // A screen that finishes during setup is dropped without a picture.
        if (c.get().isFinishing()) {
            screens.pop();
            c.pause().stop().destroy();
            return;
        }
        show(c.get(), "");
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private String accountOf() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SAVE_ACCOUNT_SHAREPREFERENCE, 0).getString("login_account", null);
    }

    /** Saves a picture of the screen (with the dialog it shows) and prints its texts and the toasts since the last. */
    private void show(Activity screen, String detail) {
        StandIn.settle();
        View root = screen.getWindow().getDecorView();
        Bitmap picture = draw(root, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog owned by another activity is left out; a dialog with no owner is still drawn.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() != null && dialog.getOwnerActivity() != screen) dialog = null;
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            Canvas canvas = new Canvas(picture);
            // Dims the screen by 102/255, 40% black, behind the dialog.
            canvas.drawColor(Color.argb(102, 0, 0, 0));
            // The dialog is laid out at 90% of the screen width: 360dp at hdpi is 540 px, so 486
            // px.
            Bitmap box = draw(d, picture.getWidth() * 9 / 10, 0);
            canvas.drawBitmap(box, (picture.getWidth() - box.getWidth()) / 2f, (picture.getHeight() - box.getHeight()) / 2f, null);
        }
        // For example "principal-03-LoginActivity-typed"; %02d pads the shot count so the files
        // sort in order.
        String name = String.format("%s-%02d-%s%s", account, ++shots, screen.getClass().getSimpleName(), detail.isEmpty() ? "" : "-" + detail);
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        StringBuilder texts = new StringBuilder();
        texts(root, texts);
        if (dialog != null && dialog.isShowing()) texts(dialog.getWindow().getDecorView(), texts.append(" | dialog:"));
        System.out.println("[" + file + "]" + texts);
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // toasts only grows, so each toast is printed once, with the screen that followed it.
        for (; toasts < shown.size(); toasts++) System.out.println("  toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
    }

    /** Draws a view, laid out at the given width (0: as it is, or the screen's size). */
    private static Bitmap draw(View v, int width, int height) {
        // Lays out when a width is asked for or the view was never laid out; otherwise it is drawn
        // as it is.
        if (width > 0 || v.getWidth() == 0) {
            android.util.DisplayMetrics m = v.getResources().getDisplayMetrics();
            int w = width > 0 ? width : m.widthPixels;
            // With a width: up to that width and natural height, used for dialogs. Without one:
            // exactly the screen size.
            v.measure(View.MeasureSpec.makeMeasureSpec(w, width > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY),
                    height > 0 ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                            : width > 0 ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                            : View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        // At least 1×1, because createBitmap refuses a zero size.
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** The texts a user sees: shown views on the screen (not the guide's pages beside the one shown). */
    private static void texts(View v, StringBuilder out) {
        // Skips hidden views and those with no visible area, such as guide pages beside the
        // current one. The root has no View parent and always passes.
        if (!v.isShown() || (v.getParent() instanceof View && !v.getGlobalVisibleRect(new android.graphics.Rect()))) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText();
            // A filled password field prints fixed bullets, whatever its length.
            if (t.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod && s.length() > 0) s = "••••••";
            // An empty field prints its hint in parentheses.
            if (s.length() == 0 && t.getHint() != null) s = "(" + t.getHint() + ")";
            if (s.length() > 0) out.append(" | ").append(s.toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }

    /**
     * This machine reaches only its loopback address (the stand-in): the app's HTTP client fails any other host
     * the way a name that can't be resolved fails, before any lookup or connection.
     */
    private static void loopbackOnly() {
        AbstractHttpClient http = (AbstractHttpClient) HttpUtil.getClient().getHttpClient();
        // The client is shared across runs, so it is wrapped only once.
        if (http == guarded) return;
        guarded = http;
        HttpRoutePlanner planner = http.getRoutePlanner();
        http.setRoutePlanner((target, request, context) -> {
            if (!"127.0.0.1".equals(target.getHostName())) StartApp.<RuntimeException>fail(new UnknownHostException(target.getHostName()));
            return planner.determineRoute(target, request, context);
        });
    }

    /**
     * The cast is erased, so fail throws the checked UnknownHostException out of a lambda that
     * cannot declare it.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void fail(Throwable e) throws E {
        throw (E) e;
    }
}
