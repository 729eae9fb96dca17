package daymatch;

import java.util.List;

/**
 * 赛事服务器连接配置
 *
 * 配置内容:
 * - host: 赛事服务器地址
 * - port: 赛事服务器端口号
 * - mode: 登录包中发送的模式值
 */
public final class ServerConfig {

    public static String host = "m.server.example";

    public static short port = 9696;

    public static byte mode = 1;

    public static boolean enabled = true;

    /**
     * The match entries (settings.Options) the server lists.
     */
    public static List options;
}
