/*
 * Shows a grid of courses that the user can switch on and off, and passes the names of the
 * selected courses to the hosting ClassChoosingActivity. The course list must be set through
 * setCourseList before the view is built, because the adapter and the click handlers read it
 * directly. Selection is stored in each Course object, so toggling changes the objects the caller
 * passed in. Cancel asks the activity to remove this fragment, and confirm sends the selected
 * names in list order to filterClass. A divider area fades in when the view is created, and it
 * fades out and is hidden when the fragment stops.
 */
package com.aldevik.smartschool.activity.flow;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.Course;

import java.util.ArrayList;
import java.util.List;

public class FilterFragment extends Fragment {
    private BaseAdapter adapter;
    /**
     * Held by reference and never copied, so the selected flags set here stay on the caller's
     * Course objects.
     */
    private List<Course> courseList;
    private View uiDividerArea;
    private View uaCancel;
    private View uaConfirm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        GridView uiGridList = (GridView) view.findViewById(R.id.uiGridList);

        uaCancel = view.findViewById(R.id.uaCancel);
        uaConfirm = view.findViewById(R.id.uaConfirm);
        uiDividerArea = view.findViewById(R.id.uiDividerArea);
        // The cast needs the host activity to be a ClassChoosingActivity, or the click throws.
        uaCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ClassChoosingActivity) getActivity()).removeFilterFragment();
            }
        });

        uaConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names are collected in list order. For example, with A selected, B not selected
                // and C selected, the result is [A, C]. With nothing selected, an empty list is
                // passed.
                List<String> filters = new ArrayList<>();
                for (Course course :
                        courseList) {
                    if (course.isSelected()) {
                        filters.add(course.getName());
                    }
                }

                ((ClassChoosingActivity) getActivity()).filterClass(filters);
            }
        });

        adapter = new ItemAdapter();
        uiGridList.setAdapter(adapter);
        uiGridList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the flag on the tapped course, then redraws the whole grid so getView
                // picks the text color for the new state.
                courseList.get(position).setSelected(!courseList.get(position).isSelected());
                adapter.notifyDataSetChanged();
            }
        });

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        // Replaces the duration that the fade_in resource defines with one second.
        animation.setDuration(1000);
        uiDividerArea.startAnimation(animation);

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        animation.setDuration(100);

        // The listener sets the divider to GONE once the fade ends, so it stays hidden after the
        // animation stops applying.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                uiDividerArea.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        uiDividerArea.startAnimation(animation);
    }

    public List<Course> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<Course> courseList) {
        this.courseList = courseList;
    }

    /**
     * Every call reads the fragment's courseList, so the count and the rows follow whatever list
     * was last set.
     */
    class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return courseList.size();
        }

        @Override
        public Object getItem(int position) {
            return courseList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since the courses carry no id of their own here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on each call and fills it only from the course's name and
            // selected flag.
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.class_item, null, false);
            Course course = courseList.get(position);
            TextView uiClassItem = (TextView) convertView.findViewById(R.id.uiClassItem);
            uiClassItem.setText(course.getName());
            // The course's selected flag picks one of two color resources for the text.
            if (course.isSelected()) {
                uiClassItem.setTextColor(getActivity().getResources().getColor(R.color.color_07a7fb));
            } else {
                uiClassItem.setTextColor(getActivity().getResources().getColor(R.color.gray));
            }
            return convertView;
        }
    }
}
