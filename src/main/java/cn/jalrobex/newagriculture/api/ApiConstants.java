/*
 * Holds base URLs and the service path prefix, and picks a host by HostType key or turns a
 * relative image path into an absolute URL.
 */
package cn.jalrobex.newagriculture.api;

public class ApiConstants {
    public static final String QINIU_HOST = "http://qiniu.com" ;

    /**
     * url must be non-null. Anything starting with "http", https included, comes back unchanged;
     * "img/a.jpg" becomes MAIN_HOST + "biology-service-v1/img/a.jpg".
     */
    public static String getImageUrl(String url) {
        if(url.startsWith("http"))
            return url;
        return MAIN_HOST + PRO_NAME +url;
    }

    public static final String MAIN_HOST = System.getProperty("agri.main.host", "http://www.agri-host.example:8081/");

    public static final String PRO_NAME = "biology-service-v1/";
    public static final String SOURCE_HOST = System.getProperty("agri.source.host", "https://aip.baidubce.com/") ;

    /**
     * An unmatched key returns the empty string.
     */
    public static String getHost(int hostType) {
        String host = "";
        switch (hostType) {
            case HostType.HOST_INDEX_MAIN:
                host = MAIN_HOST;
                break;
            case HostType.HOST_INDEX_QINIU:
                host = QINIU_HOST;
                break;
            case HostType.HOST_INDEX_SOURCE:
                host = SOURCE_HOST;
                break;
        }

        return host;
    }

    public static final String ACTION_UPLOADFILE = PRO_NAME +"api/common/v1/uploadFileObject";
}
