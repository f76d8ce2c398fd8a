package per.xjx.xand.part.picture;

import android.content.Context;

public interface IFacilityPicture {
    /**
     *   选择图片
     * @param context
     * @param callBack 若返回 null ，则取消 或 选择失败
     */
    public void openSelectPicture(Context context, CallBack callBack);

    /**
     * 选择图片后的回调
     */
    public interface CallBack{
        public void onPictureSelected(String path);
    }
}
