/*
 * Shows a class member list that mixes students and teachers, each row with an avatar, name, role
 * tag and an alphabetical section header. Two dialogs are built up front: an image-source dialog
 * opened from a student's camera icon, and a confirm dialog opened when a head teacher picks a
 * monitor in selection mode. One WindowClickListener serves the buttons of both dialogs. It
 * reports the chosen student through the WindowClickInterFace set by setWindowClickListener, then
 * dismisses whichever dialog is showing. currentIndex and monitorIndex carry the row chosen in
 * getView over to that listener, so a row tap must come before its dialog button.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Member;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberTeacher;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.view.WaveView;

import java.util.ArrayList;

/**
 * description:班级成员列表适配器
 */
public class ClassMemberAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced wholesale by setData; getCount, getView and the dialog listener all index into
     * whatever list is held here.
     */
    private ArrayList<Member> dataList = new ArrayList<Member>();
    private Dialog sourceDialog;
    private View sourceView;
    /**
     * Buttons of the image-source dialog; both route to mWindowClickListener and are told apart by
     * view id.
     */
    private WaveView photoBtn, galleryBtn;

    private WindowClickInterFace mWindowClickInterFace;
    private WindowClickListener mWindowClickListener;
    /**
     * Row whose camera icon was tapped last. The photo and gallery buttons read it to pick the
     * student.
     */
    private int currentIndex;
    /**
     * -1 means no row is picked; otherwise it is the row whose checkbox is ticked and which
     * onMonitor reports.
     */
    private int monitorIndex = -1;
    /**
     * Selection mode flag; monitor checkboxes appear only while this is true and the user is a
     * head teacher.
     */
    private boolean isShow;

    /*******弹窗*******/
    private Dialog monitorDialog;
    private View monitorView;
    private WaveView monitorBtn;

    /**
     * 选班长还是查看
     */
    private Identity.IdentityType mIdentityType = Identity.getInstance().getIdentity();

    /**
     * Callbacks fired from the dialog buttons, each with the student at currentIndex or
     * monitorIndex.
     */
    public interface WindowClickInterFace {

        /**
         * description:拍照
         */
        void onPhoto(MemberStudent member);

        /**
         * description:选择相册
         */
        void onGallery(MemberStudent member);

        /**
         * description:设置班长
         */
        void onMonitor(MemberStudent member);

    }

    /**
     * Both dialogs and their views are created once here and reused for every row, so getView only
     * shows them and never builds them.
     */
    public ClassMemberAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        //拍照选择对话框
        sourceView = inflater.inflate(R.layout.image_source_dialog, null);
        photoBtn = (WaveView) sourceView.findViewById(R.id.camera_btn);
        galleryBtn = (WaveView) sourceView.findViewById(R.id.ablum_btn);
        mWindowClickListener = new WindowClickListener();
        photoBtn.setWaveClickListener(mWindowClickListener);
        galleryBtn.setWaveClickListener(mWindowClickListener);
        sourceDialog = new Dialog(context, R.style.dialog_style);
        sourceDialog.setContentView(sourceView);
        sourceDialog.setCanceledOnTouchOutside(true);
        sourceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //设置班长对话框
        monitorView = inflater.inflate(R.layout.post_monitor_dialog, null);
        monitorDialog = new Dialog(context, R.style.dialog_style);
        monitorDialog.setContentView(monitorView);
        monitorDialog.setCanceledOnTouchOutside(true);
        monitorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        monitorBtn = (WaveView)monitorView.findViewById(R.id.monitor_btn);
        monitorBtn.setWaveClickListener(mWindowClickListener);
    }

    /**
     * description:修改状态
     */
    public void setShow(){
        // Flips selection mode and redraws so checkboxes appear or disappear on every visible row.
        isShow = !isShow;
        notifyDataSetChanged();
    }

    /**
     * description:显示多选
     * @param isShow
     */
    public void setShow(boolean isShow){
        this.isShow = isShow;
        notifyDataSetChanged();
    }

    /**
     * description:设置班长
     */
    public void setMonitor(int userId){
        // Every student whose id equals userId gets the "班长" position and all other students are
        // cleared; teacher entries are left untouched and monitorIndex is not changed.
        if (dataList != null && dataList.size() > 0){
            for (Member student : dataList){
                if (student instanceof MemberStudent && ((MemberStudent) student).getId() == userId){
                    ((MemberStudent) student).setPosition("班长");
                }else if (student instanceof MemberStudent){
                    ((MemberStudent) student).setPosition("");
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list itself rather than a copy; it must not be null, since getCount calls
     * size on it.
     */
    public void setData( ArrayList<Member> menbers ){
        this.dataList = menbers;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as the id, because members carry no id used here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if( convertView == null ){
            holder = new ViewHolder();
            convertView = inflater.inflate( R.layout.item_class_member_list, null );
            holder.cbMonitor = (CheckBox)convertView.findViewById( R.id.cb_monitor );
            holder.tvTag = (TextView) convertView.findViewById( R.id.tvTag );
            holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvSubject = (TextView) convertView.findViewById(R.id.tvSubject);
            holder.tvRole = (TextView) convertView.findViewById(R.id.tvRole);
            holder.ivCamera = (ImageView) convertView.findViewById(R.id.ivCamera);
            holder.rl_layout = (RelativeLayout)convertView.findViewById(R.id.rl_layout);
            convertView.setTag( holder );
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        Member member = dataList.get(position);


        holder.tvName.setText( member.getName() );
        //头像，不同性别的默认头像不同
        if( member instanceof MemberStudent ){
            int drawID;
            // The default avatar is chosen from the sex of the signed-in user returned by
            // User.getInstance(), not from the member being drawn.
            if (User.getInstance().getUserInfo().getSex().equals(Member.Sex.MAN)) {
                drawID = R.drawable.ic_small_boy_class_optimization;
            } else if (User.getInstance().getUserInfo().getSex().equals(Member.Sex.WOMAN)) {
                drawID = R.drawable.ic_small_girl_class_optimization;
            } else {
                drawID = R.drawable.head_image_default;
            }
            //加载头像
            String userIcon = member.getUserIcon();
            ImageLoaderUtil.getInstance(context).ImageLoader(userIcon, holder.ivHead, 90, drawID);
            //班长标签
            holder.tvRole.setVisibility(TextUtils.isEmpty(((MemberStudent)member).getPosition()) ? View.GONE
                    : View.VISIBLE);
            // The tag always holds the monitor text for students; whether it is seen depends only
            // on the visibility set just above.
            holder.tvRole.setText(R.string.classroom_monitor_tag);
            //显示拍照图标
            if (mIdentityType == Identity.IdentityType.HEAD_TEACHER){
                holder.ivCamera.setVisibility(View.VISIBLE);
            }else{
                holder.ivCamera.setVisibility(View.GONE);
            }

            //设置头像
            holder.ivCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembers the tapped row so that the photo or gallery button, pressed later
                    // in the dialog, knows which student to report.
                    currentIndex = position;
                    if (sourceDialog != null && !sourceDialog.isShowing()){
                        sourceDialog.show();
                    }
                }
            });
            holder.tvSubject.setVisibility(View.GONE);

            //班长选择
            if (isShow  && mIdentityType == Identity.IdentityType.HEAD_TEACHER){
                // The row is clickable only in selection mode for a head teacher; otherwise the
                // click listener below gets no taps.
                holder.rl_layout.setClickable(true);
                holder.cbMonitor.setVisibility(View.VISIBLE);
            }else{
                holder.rl_layout.setClickable(false);
                holder.cbMonitor.setVisibility(View.GONE);
            }

            // The tick is always reset from monitorIndex, so a recycled view does not keep a tick
            // from the row it showed before.
            if (monitorIndex == position){
                holder.cbMonitor.setChecked(true);
            }else{
                holder.cbMonitor.setChecked(false);
            }

            holder.rl_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag and identity are checked again here, because the listener stays
                    // attached after selection mode is turned off.
                    if (isShow && mIdentityType == Identity.IdentityType.HEAD_TEACHER){
                        holder.cbMonitor.setChecked(monitorIndex == position? false : true);

                        // The confirm dialog opens only when a different row is picked. Show
                        // returns at once, so monitorIndex is already updated by the line below
                        // before the user can press the confirm button.
                        if (monitorDialog != null && !monitorDialog.isShowing() && monitorIndex != position){
                            monitorDialog.show();
                        }


                        // Toggles the choice. With monitorIndex 3, tapping row 3 gives -1 and
                        // tapping row 5 gives 5; the redraw then unticks every other row.
                        monitorIndex = monitorIndex == position? -1 : position;
                        notifyDataSetChanged();

                    }
                }
            });


        }else if (member instanceof MemberTeacher){
            int drawRes;
            if (User.getInstance().getUserInfo().getSex().equals(Member.Sex.MAN)) {
                drawRes = R.drawable.ic_user_default_head_male;
            } else if (User.getInstance().getUserInfo().getSex().equals(Member.Sex.WOMAN)) {
                drawRes = R.drawable.ic_user_default_head_female;
            } else {
                drawRes = R.drawable.head_image_default;
            }
            //加载头像
            String userIcon = member.getUserIcon();
            ImageLoaderUtil.getInstance(context).ImageLoader(userIcon, holder.ivHead, 90, drawRes);

            // A recycled student row may still show the camera icon, so teacher rows hide it.
            if (holder.ivCamera.getVisibility() == View.VISIBLE){
                holder.ivCamera.setVisibility(View.GONE);
            }

            // A teacher whose type is "1" gets the 班主任 tag with its own text colour and
            // background.
            if (((MemberTeacher) member).getType() != null && ((MemberTeacher) member).getType().equals("1")){
                holder.tvRole.setVisibility(View.VISIBLE);
                holder.tvRole.setText("班主任");
                holder.tvRole.setTextColor(context.getResources().getColor(R.color.color_class_teacher));
                holder.tvRole.setBackgroundResource(R.drawable.bg_class_member_role_class_teacher_drawable);

            }else{
                holder.tvRole.setVisibility(View.GONE);
            }
            holder.tvSubject.setVisibility(View.VISIBLE);
            // Teachers show a coloured subject badge, and they are never selectable as monitor.
            setTitleColor(holder.tvSubject, ((MemberTeacher)member).getSubjectName());
            holder.rl_layout.setClickable(false);
            holder.cbMonitor.setVisibility(View.GONE);
        }

        //显示首字母
        if( position == getFirstLetterPosition( position ) && !dataList.get( position ).getFirstLetter().equals( "@" ) ) {
            // A header shows only on the first row of each letter group, and never for "@".
            // Headers fall at group starts only when dataList keeps equal letters next to each
            // other.
            holder.tvTag.setVisibility( View.VISIBLE );
            holder.tvTag.setText( dataList.get( position ).getFirstLetter().toUpperCase() );
        }else{
            holder.tvTag.setVisibility( View.GONE );
        }

        return convertView;
    }

    /**
     * 根据用户位置判断是否和上一个首字母所在组一样，一样则不显示
     * @param position
     * @return
     */
    private int getFirstLetterPosition( int position ){
        // Linear scan that returns the first index sharing this row's letter; it always finds at
        // least the row itself.
        String firstLetter = dataList.get( position ).getFirstLetter();
        int count = dataList.size();
        for( int i = 0; i < count; i++ ){
            if( firstLetter.equals( dataList.get( i ).getFirstLetter() ) ){
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据首字母设置选中
     * @param firstLetter
     * @return
     */
    public int getFirstLetterPosition( String firstLetter ){
        // Compares only the first character, so firstLetter must be non-empty or charAt throws;
        // returns -1 when no member starts with that letter.
        int count = dataList.size();
        for( int i = 0; i < count; i++ ){
            if( firstLetter.charAt( 0 ) == dataList.get( i ).getFirstLetter().charAt( 0 ) ){
                return i;
            }
        }
        return -1;
    }

    /**
     * windows点击事件监听
     */
    private class WindowClickListener implements WaveView.WaveClickListener{

        @Override
        public void onClick(View v) {
            // Only the three dialog buttons are handled; the matching callback runs only if a
            // listener is set and the stored index is inside dataList.
            switch (v.getId()) {
                case R.id.camera_btn:
                    if (mWindowClickInterFace != null && currentIndex >=0 && currentIndex < dataList.size()){
                        mWindowClickInterFace.onPhoto((MemberStudent)dataList.get(currentIndex));
                    }
                    break;
                case R.id.ablum_btn:
                    if (mWindowClickInterFace != null && currentIndex >=0 && currentIndex < dataList.size()){
                        mWindowClickInterFace.onGallery((MemberStudent)dataList.get(currentIndex));
                    }
                    break;

                case R.id.monitor_btn:
                    if (mWindowClickInterFace != null && monitorIndex >=0 && monitorIndex < dataList.size()){
                        mWindowClickInterFace.onMonitor((MemberStudent)dataList.get(monitorIndex));
                    }
                    break;
            }
            // Whatever button was pressed, any dialog still showing is closed afterwards.
            if (sourceDialog != null && sourceDialog.isShowing()){
                sourceDialog.dismiss();
            }
            if (monitorDialog != null && monitorDialog.isShowing()){
                monitorDialog.dismiss();
            }
        }
    }

    public void setWindowClickListener(WindowClickInterFace windowClickListener) {
        mWindowClickInterFace = windowClickListener;
    }

    private class ViewHolder{
        public TextView tvTag, tvName;
        public TextView tvRole;
        public CheckBox cbMonitor;
        public ImageView ivHead;
        public ImageView ivCamera;
        public RelativeLayout rl_layout;
        public TextView tvSubject;
    }


    /**
     *设置学科颜色
     * @param titleText
     * @param subjectName
     */
    private void setTitleColor(TextView titleText, String subjectName){

        Resources res = context.getResources();
        // Names that contain "&" are trimmed to the part after the last "&", cut at the first
        // full-width or ASCII bracket; for example "1&数学(A)" becomes "数学". Names without "&" keep
        // any brackets and then match no subject.
        if (!TextUtils.isEmpty(subjectName) && subjectName.contains("&")){
            String[] strings = subjectName.split("&");
            subjectName = strings[strings.length-1];
            if (subjectName.contains("（")){
                int x = subjectName.indexOf("（");
                subjectName = subjectName.substring(0, x);
            }else if (subjectName.contains("(")){
                int x = subjectName.indexOf("(");
                subjectName = subjectName.substring(0, x);
            }

        }

        titleText.setText(subjectName);
        // An empty or null name is shown as "其它" with the fallback colours.
        if (titleText == null || subjectName == null || TextUtils.isEmpty(subjectName)){
            titleText.setText("其它");
            titleText.setBackgroundResource(R.drawable.subject_others_bg_rectangle_drawable);
            titleText.setTextColor(res.getColor(R.color.color_other));
            return;
        }

        // Each known subject name gets its own background drawable and text colour; any other name
        // takes the fallback style in the last branch.
        if (subjectName.equals("语文")){
            titleText.setBackgroundResource(R.drawable.subject_yuwen_bg_rectangle_drawable);
            titleText.setTextColor(res.getColor(R.color.color_yuwen));
        }else if (subjectName.equals("数学")){
            titleText.setBackgroundResource(R.drawable.subject_shuxue_bg_rectangle_drawable);
            titleText.setTextColor(res.getColor(R.color.color_shuxue));
        }else if (subjectName.equals("英语")){
            titleText.setBackgroundResource(R.drawable.subject_yingyu_bg_rectangle_drawable);
            titleText.setTextColor(res.getColor(R.color.color_yingyu));
        }else if (subjectName.equals("政治")){
            titleText.setBackgroundResource(R.drawable.subject_zhengzhi_bg_rectangle_drawable);
            titleText.setTextColor(res.getColor(R.color.color_zhengzhi));
        }else if (subjectName.equals("体育")){
            titleText.setBackgroundResource(R.drawable.subject_tiyu_bg_rectangle_drawable);
            titleText.setTextColor(res.getColor(R.color.color_tiyu));
        }else if (subjectName.equals("物理")){
            titleText.setBackgroundResource(R.drawable.subject_wuli_bg_rectangle_drawable);
            titleText.setTextColor(res.getColor(R.color.color_wuli));
        }else if(subjectName.equals("生物")){
            titleText.setBackgroundResource(R.drawable.subject_shengwu_bg_rectangle_drawable);
            titleText.setTextColor(res.getColor(R.color.color_shengwu));
        }else if(subjectName.equals("思想品德")){
            titleText.setBackgroundResource(R.drawable.subject_sixiangpinde_bg_rectangle_drawable);
            titleText.setTextColor(res.getColor(R.color.color_sixiangpinde));
        }else if(subjectName.equals("化学")){
            titleText.setBackgroundResource(R.drawable.subject_huaxue_bg_rectangle_drawable);
            titleText.setTextColor(res.getColor(R.color.color_huaxue));
        }else if(subjectName.equals("科学")){
            titleText.setBackgroundResource(R.drawable.subject_kexue_bg_rectangle_drawable);
            titleText.setTextColor(res.getColor(R.color.color_kexue));
        }else if(subjectName.equals("地理")){
            titleText.setBackgroundResource(R.drawable.subject_dili_bg_rectangle_drawable);
            titleText.setTextColor(res.getColor(R.color.color_dili));
        }else if(subjectName.equals("音乐")){
            titleText.setBackgroundResource(R.drawable.subject_yinyue_bg_rectangle_drawable);
            titleText.setTextColor(res.getColor(R.color.color_yinyue));
        }else if(subjectName.equals("美术")){
            titleText.setBackgroundResource(R.drawable.subject_meishu_bg_rectangle_drawable);
            titleText.setTextColor(res.getColor(R.color.color_meishu));
        }else if(subjectName.equals("信息技术")){
            titleText.setBackgroundResource(R.drawable.subject_xinxijishu_bg_rectangle_drawable);
            titleText.setTextColor(res.getColor(R.color.color_xinxijishu));
        }else if(subjectName.equals("历史")){
            titleText.setBackgroundResource(R.drawable.subject_lishi_bg_rectangle_drawable);
            titleText.setTextColor(res.getColor(R.color.color_lishi));
        }else if(subjectName.equals("综合实践")){
            titleText.setBackgroundResource(R.drawable.subject_zongheshijian_bg_rectangle_drawable);
            titleText.setTextColor(res.getColor(R.color.color_zongheshijian));
        }else{
            // Fallback style for subject names that match none of the listed subjects.
            titleText.setBackgroundResource(R.drawable.subject_others_bg_rectangle_drawable);
            titleText.setTextColor(res.getColor(R.color.color_other));
        }
    }
}
