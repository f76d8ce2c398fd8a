package com.aldevik.smartschool.evaluation;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.entity.mine.RoleInfo;
import com.aldevik.smartschool.support.StandIn;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the class evaluation, duty teacher, red flag and teacher-student evaluation tests do as a user does: sign in with a role (as MainActivity takes it), read dialogs and lists. */
final class EvaluationUi {
    /**
     * This class only holds static helpers and is never instantiated.
     */
    private EvaluationUi() {
    }

    /** Signs in through the stand-in and takes the role as MainActivity does. */
    static UserInfo signIn(String user, String roleCode) {
        UserInfo info = StandIn.signIn(user, roleCode);
        // schoolId 1 is the school the tests query in the store, for example redBannerCriterion
        // and getWeekList.
        RoleInfo role = new Gson().fromJson("{\"code\":\"" + roleCode + "\",\"schoolId\":1,\"schoolName\":\"阳光实验中学\"}", RoleInfo.class);
        Identity.getInstance().setCurrentRoleInfo(role);
        // The identity type is derived from the same role object that was just set as current.
        Identity.getInstance().setIdentity(RuntimeEnvironment.getApplication(), Identity.getInstance().getIdentityTypeWithRoleInfo(role));
        return info;
    }

    /** The description of the prompt dialog showing last (success or failure). */
    static String prompt() {
        // Every shown dialog is scanned, so the last one still showing a description wins. The
        // result is null when none shows.
        String text = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.prompt_description) != null) text = ((TextView) d.findViewById(R.id.prompt_description)).getText().toString();
        return text;
    }

    /** The body the stand-in answers a GET of the address with (a page the web view shows). */
    static String get(String url) throws java.io.IOException {
        // The whole body is read as UTF-8. An unreachable or failing address throws IOException to
        // the test.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Lays a list out so its rows exist, as on a screen. */
    static <T extends View> T laidOut(T list) {
        // Exactly 480 by 2000 pixels is tall enough for the rows these tests read. Rows beyond
        // that height get no views.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** The stored scores of a class by item ({item=score}), as the stand-in keeps them. */
    static String scores(List<JsonObject> rows) {
        java.util.Map<String, String> m = new java.util.TreeMap<>();
        // The TreeMap orders item ids as strings, so "10" comes before "2". A repeated item keeps
        // its last score.
        for (JsonObject r : rows) m.put(r.get("taskItemId").getAsString(), r.get("score").getAsString());
        return m.toString();
    }
}
