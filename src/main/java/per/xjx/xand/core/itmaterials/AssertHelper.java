package per.xjx.xand.core.itmaterials;

import android.content.Context;

import per.xjx.xand.utils.ToastUtils;

/**
 * 断言功能，用于快速对数据或是代码进行校验，并加入错误提示<br/>
 *
 */
public class AssertHelper {

    /**
     * 检测文本是否为空，为空时提示失败，不为空时提示成功<br/>
     * 业务: true -> 为空，false -> 不为空<br/>
     * 用法: 登录数据是否填写完全，当登录数据为空时，提示失败<br/>
     * 提示文本可以留空<br/>
     *
     * @param context    上下文环境，用于提示
     * @param text       文本内容
     * @param tipSuccess 文本不为空时提示，为空时不提示
     * @param tipFailure 文本为空时提示，不为空时不提示
     * @return 文本为空时返回真，文本不为空时返回假
     */
    public static final boolean assertTextEmpty(Context context, String text, String tipSuccess, String tipFailure) {
        // Null and "" both count as empty and return true. Only the tip matching the result is
        // shown, and a null or empty tip shows nothing, so either tip may be left out.
        boolean result;
        if (text == null || text.isEmpty()) {
            result = true;
            if (tipFailure != null && !tipFailure.isEmpty()) {
                ToastUtils.toast(context, tipFailure);
            }
        } else {
            result = false;
            if (tipSuccess != null && !tipSuccess.isEmpty()) {
                ToastUtils.toast(context, tipSuccess);
            }
        }
        return result;
    }

}
