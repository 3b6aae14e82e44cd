package app.main;

/** 接口路径常量 */
public class ShareUrlPaths
{
    /** 分享信息接口 */
    public static final String INFO_PATH = "/share_strategy/v1/info/";

    /** Token 信息查询接口 */
    public static final String TOKEN_INFO_PATH = "/ug_token/info/v1/";

    /** 初始化配置接口 */
    public static final String INIT_PATH = "/share_strategy/v2/init/";
}
