package com.aldevik.smartschool.attendance;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.support.Ui;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.mine.RoleInfo;
import com.aldevik.smartschool.support.StandIn;

import java.time.LocalDate;

import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;

/** What the attendance and schedule tests do as a user does. */
final class AttendanceUi {
    /**
     * Only static helpers live here.
     */
    private AttendanceUi() {
    }

    /** Signs in through the stand-in in the role, keeping the role and its class 初一(1)班 as MainActivity does after sign-in. */
    static void signIn(String user, Identity.IdentityType type) {
        // The role is kept as MainActivity keeps it: identity first, then the RoleInfo with the
        // same code.
        StandIn.signIn(user, type.getId());
        Context app = RuntimeEnvironment.getApplication();
        Identity.getInstance().setIdentity(app, type);
        // If several RoleInfo rows match, the last one wins. If none matches, the current role is
        // left as it was.
        for (RoleInfo r : DataSupport.findAll(RoleInfo.class))
            if (r.getCode().equals(type.getId())) Identity.getInstance().setCurrentRoleInfo(r);
        StandIn.keepClasses("class_table", new ClassSaveModel(type.getId(), "1", "初一", "1", "(1)班"));
    }

    /** The texts of a view id in each row the list shows, joined by spaces. */
    static String rows(AdapterView<?> list, int id) {
        // Each row is inflated with getView(i, null, list), so this does not depend on laid-out
        // children. An empty list gives "".
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            s.append(i == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
        }
        return s.toString();
    }

    /** Keeps the classes 初一(1)班, 初一(2)班 and 初二(1)班 in the role, in place of those there. */
    static void threeClasses(Identity.IdentityType type) {
        StandIn.keepClasses("class_table", new ClassSaveModel(type.getId(), "1", "初一", "1", "(1)班"),
                new ClassSaveModel(type.getId(), "1", "初一", "2", "(2)班"), new ClassSaveModel(type.getId(), "2", "初二", "3", "(1)班"));
    }

    /** The popup shown last. */
    static PopupWindow popup() {
        // Returns the latest popup the application has shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** In the class popup shown last: taps the item at the position of the grade grid or the class grid. */
    static void tapIn(int grid, int position) {
        AdapterView<?> g = popup().getContentView().findViewById(grid);
        // The item's own view, its position and the position as id are passed as a real tap would
        // pass them.
        g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
    }

    /** In the date popup shown last: taps the day in its month. */
    @SuppressWarnings("unchecked")
    static void pickDay(LocalDate day) {
        // The picker's months are pages in a RecyclerView. The day's page index is found from the
        // first page's header.
        RecyclerView picker = popup().getContentView().findViewById(R.id.rv_day_picker);
        RecyclerView.Adapter<RecyclerView.ViewHolder> months = picker.getAdapter();
        RecyclerView.ViewHolder first = months.createViewHolder(picker, 0);
        months.bindViewHolder(first, 0);
        // The first month's header is split on 年 and 月, so parts 0 and 1 parse as the earliest
        // year and month.
        String[] min = ((TextView) ((ViewGroup) first.itemView).getChildAt(0)).getText().toString().split("[年月]");
        RecyclerView.ViewHolder month = months.createViewHolder(picker, 0);
        // Take a first month of year Y, month 11, and a day in year Y+1, month 2. The index is 1 *
        // 12 + 2 - 11 = 3. The day must lie within the picker's months.
        months.bindViewHolder(month, (day.getYear() - Integer.parseInt(min[0])) * 12 + day.getMonthValue() - Integer.parseInt(min[1]));
        Ui.find(month.itemView, "" + day.getDayOfMonth()).performClick();
    }
}
