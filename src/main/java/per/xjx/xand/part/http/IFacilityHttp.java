package per.xjx.xand.part.http;

import android.content.Context;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.Map;

public interface IFacilityHttp {

    /**
     * 数据解析错误
     */
    int NETWORK_JSON_ERROR = -568944;
    /**
     * 网络不可用
     */
    int NETWORK_UNAVAILABLE = -568745;

    /**
     * 增加Http 拦截
     *
     * @param interceptor
     */
    public void addInterceptor(Interceptor interceptor);

    /**
     * get 请求回调
     *
     * @param <T>
     */
    public interface CallBack<T> {

        /**
         * 请求成功
         *
         * @param url
         * @param data
         */
        public void onSuccess(String url, T data);

        /**
         * 请求失败
         *
         * @param code
         * @param msg
         * @param errorString http反回数据
         */
        public void onError(int code, String msg, String errorString);

        /**
         * 请求失败
         *
         * @param code
         * @param msg
         * @param url
         */
        public void onFailure(int code, String msg,String url);

    }

    /**
     * 数据拦截器
     */
    public interface Interceptor {

        /**
         * 在请求之前回调，若返回 false 会终止请求 , url 不可更改
         *
         * @param context
         * @param url
         * @param parameters
         * @param headers
         * @param files
         */
        public boolean onBeformRequest(Context context, String url, Class clazz, @Nullable Map<String, String> parameters, @Nullable Map<String, String> headers, @Nullable Map<String, File> files,CallBack callBack);

        /**
         * 请求响应，可以处理接口数据 ，在加入逻辑后应返回 true ，否则可能导致 用户回调不执行
         *
         * @param context
         * @param url
         * @param result
         * @return
         */
        public boolean onRequestReponse(Context context,String url, String result,CallBack callBack);

        /**
         * json 解析后如果执行了 callBack 回调请返回 true
         * @return
         */
        public boolean onJsonParse(Context context,String url, Object t,CallBack callBack);

        /**
         * 请求发生异常
         * @param context
         * @param code
         * @param msg
         * @return
         */
        public boolean onRequestError(Context context,String url, int code, String msg,CallBack callBack);

        /**
         * 设置是否高效处理
         *
         * @return
         */
        public boolean effectiveFrequency();

    }

    /**
     * Failures arrive through CallBack with either an HTTP code or one of the negative codes
     * above.
     */
    public <T> void get(Context context, String url, Class<T> clazz, CallBack<T> callBack);

    /**
     * The parameter, header and file maps may each be null when there is nothing to send.
     */
    public <T> void post(Context context, String url, Class<T> clazz, @Nullable Map<String, String> parameters, @Nullable Map<String, String> headers, @Nullable Map<String, File> files, CallBack<T> callBack);
}
