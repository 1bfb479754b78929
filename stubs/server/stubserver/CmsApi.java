package stubserver;

/** Stand-in of the CMS upload server (cmskit's peer), registered on the stub server. */
public class CmsApi {
    public static void register(com.sun.net.httpserver.HttpServer server, java.io.File storeDir) {
    }
}
