/*
 * Holds the route path strings for screens, plus the extra keys that go with them, so that senders
 * and receivers use the same literals.
 */
package ai.autox.android.xtaxi.passenger.constant;

/**
 * 阿里路由配置文件
 */

public interface ArouterConstant {

    String PATH_LAUNCH = "/shell/launch_activity";

    String PATH_LOGIN = "/login/loginactivity";

    String PATH_RESUFE = "/login/refuseactivity";

    String PATH_TAXI = "/taxi/main_activity";

    String ARGS_ACTIVITY_TAXI_KEY = "args";

    /**
     * Must match on both sides, because a mismatch silently yields a missing extra.
     */
    String ARGS_ACTIVITY_PUSH_ORDER_KEY = "push_order"; //推到taxi_main_activity的 key名

    String PATH_WEBVIEW = "/common/webview";

    String PATH_ORDER_LIST = "/order/list";

}
