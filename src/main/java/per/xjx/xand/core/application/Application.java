/*
 * Serves as the process-wide Application subclass holding the app's shared helpers. onCreate
 * records the static instance and builds one of each helper, so getAppInstance and the helper
 * getters return null before it runs. The HTTP and image clients are static and are not created
 * here; they stay null until setHttpClient and setImageClient are called. AppStorage, AppRouter
 * and AppURL receive this instance for resource lookups, while AppConfig reaches it through
 * getAppInstance.
 */
package per.xjx.xand.core.application;

import per.xjx.xand.core.interfaces.IAppURL;
import per.xjx.xand.core.interfaces.ICountDown;
import per.xjx.xand.core.interfaces.IRouter;
import per.xjx.xand.part.http.IFacilityHttp;
import per.xjx.xand.part.image.IFacilityImage;

public class Application extends android.app.Application {

    private static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // One Application object exists per process, so this static reference lets code without a
        // Context reach it.
        instance = this;

        //构建对象
        appConfig = new AppConfig();
        appSkin = new AppSkin();
        appStorage = new AppStorage(this);
        appRouter = new AppRouter(this);
        appComponent = new AppComponent();
        appFacility = new AppFacility();
        appCountDown = new AppCountDown();
        appURL = new AppURL(this);
    }

    /**
     * @return Application的实例
     */
    public static final Application getAppInstance() {
        return instance;
    }

    /**
     * 组件
     */
    private AppComponent appComponent;

    /**
     * 本地键值对
     */
    private AppConfig appConfig;

    /**
     * 全局皮肤管理器
     */
    private AppSkin appSkin;

    /**
     * 全局存储器
     */
    private AppStorage appStorage;

    /**
     * 全局路由器
     */
    private AppRouter appRouter;

    /**
     * 全局设施器
     */
    private AppFacility appFacility;

    /**
     * 当前使用的HTTP请求的客户端
     */
    private static IFacilityHttp httpClient;

    /**
     * 当前使用的图片获取器
     */
    private static IFacilityImage imageClient;

    /**
     * 设置使用的HTTP请求客户端
     *
     * @param instance HTTP请求实例
     */
    public static void setHttpClient(IFacilityHttp instance) {
        httpClient = instance;
    }

    /**
     * 设置使用的图片获取客户端
     *
     * @param instance 图片获取实例
     */
    public static void setImageClient(IFacilityImage instance) {
        imageClient = instance;
    }

    /**
     * 计时器
     */
    private AppCountDown appCountDown;

    private AppURL appURL;

    /**
     * 在全局中，保存使用的是进度管理器
     */
    public AppComponent getAppComponent() {
        return appComponent;
    }

    public void setAppComponent(AppComponent appComponent) {
        // Replaces the instance built in onCreate; code already holding the old one keeps using
        // it.
        this.appComponent = appComponent;
    }

    /**
     * 获取全局皮肤管理器
     *
     * @return 皮肤管理器
     */
    public AppSkin getAppSkin() {
        return appSkin;
    }

    /**
     * @return 应用的配置
     */
    public AppConfig getAppConfig() {
        return appConfig;
    }

    /**
     * @return 存储器
     */
    public AppStorage getAppStorage() {
        return appStorage;
    }

    /**
     * @return HTTP请求客户端
     */
    public static IFacilityHttp getHttpClient() {
        return httpClient;
    }

    /**
     * @return 图片获取客户端
     */
    public static IFacilityImage getImageClient() {
        return imageClient;
    }

    /**
     * @return 路由器
     */
    public IRouter getAppRouter() {
        // Exposed as the IRouter interface rather than the concrete AppRouter.
        return appRouter;
    }

    /**
     * 设备，用于访问地图和图片之类的服务设施。
     * @return 设备
     */
    public AppFacility getAppFacility() {
        return appFacility;
    }

    public void setAppFacility(AppFacility appFacility) {
        // Replaces the facility holder built in onCreate, so facilities set on the old holder are
        // no longer reached here.
        this.appFacility = appFacility;
    }

    /**
     * 获取自定义倒计时
     *
     * @return 倒计时
     */
    public ICountDown getAppCountDown() {
        // Returns the single countdown manager built in onCreate, so timers started by one caller
        // are visible to all callers by tag.
        return appCountDown;
    }

    /**
     * @return HTTP请求的URL管理器
     */
    public IAppURL getAppURL() {
        return appURL;
    }


}
