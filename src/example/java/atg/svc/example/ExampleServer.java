package atg.svc.example;

import atg.svc.ui.session.StateHolderSessionListener;

import java.io.File;
import java.nio.file.Files;

import javax.servlet.Filter;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.session.StandardManager;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.descriptor.web.FilterDef;
import org.apache.tomcat.util.descriptor.web.FilterMap;
import org.apache.tomcat.util.scan.StandardJarScanner;

/**
 * The example: does the ATG platform's part as host in Tomcat 9 embedded. It registers the
 * components (see {@link ExampleComponents}), runs every request through the platform's pipeline
 * ({@link PipelineFilter}), takes form posts into request-scoped form handlers
 * ({@link FormServlet}) and serves the JSP pages of src/example/webapp, at context path /agent.
 * A second context, /legacy, is not one of the charset mapper's context paths.
 * It listens on 127.0.0.1 only.
 */
public class ExampleServer {

  /** The context path of the web application. */
  public static final String CONTEXT_PATH = "/agent";

  /** The context path that the charset mapper does not list. */
  public static final String LEGACY_CONTEXT_PATH = "/legacy";

  /**
   * Starts the example on the port of the system property example.port (8080 by default),
   * until the process is stopped.
   *
   * @param pArgs not used
   * @throws Exception if Tomcat does not start
   */
  public static void main(String[] pArgs) throws Exception {
    Tomcat tomcat = start(Integer.getInteger("example.port", 8080));
    System.out.println("Example listening on http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + CONTEXT_PATH + "/");
    tomcat.getServer().await();
  }

  /**
   * Registers new components with new data and starts Tomcat on 127.0.0.1.
   *
   * @param pPort the port; 0 for any free port
   * @return the started Tomcat; its connector tells the port
   * @throws Exception if Tomcat does not start
   */
  public static Tomcat start(int pPort) throws Exception {
    ExampleComponents.register();

    Tomcat tomcat = new Tomcat();
    tomcat.setBaseDir(Files.createTempDirectory("example-tomcat").toString());
    tomcat.setHostname("127.0.0.1");
    tomcat.setPort(pPort);
    tomcat.getConnector().setProperty("address", "127.0.0.1");

    Context context = tomcat.addWebapp(CONTEXT_PATH, new File(System.getProperty("example.webapp", "src/example/webapp")).getAbsolutePath());
    StandardManager sessionManager = new StandardManager();
    sessionManager.setPathname(null);
    context.setManager(sessionManager);
    context.setParentClassLoader(ExampleServer.class.getClassLoader());
    StandardJarScanner jarScanner = new StandardJarScanner();
    jarScanner.setScanClassPath(false);
    context.setJarScanner(jarScanner);
    context.addParameter(StateHolderSessionListener.STATE_HOLDER_SERVICE_PARAMETER, ExampleComponents.STATE_HOLDER_SERVICE);
    context.addApplicationListener(StateHolderSessionListener.class.getName());
    addPipeline(context);
    Tomcat.addServlet(context, "form", new FormServlet());
    context.addServletMappingDecoded("/form/*", "form");
    Tomcat.addServlet(context, "host", new HostServlet());
    context.addServletMappingDecoded("/host/*", "host");

    Context legacy = tomcat.addContext(LEGACY_CONTEXT_PATH, null);
    addPipeline(legacy);
    Tomcat.addServlet(legacy, "host", new HostServlet());
    legacy.addServletMappingDecoded("/host/*", "host");

    tomcat.start();
    return tomcat;
  }

  /**
   * Stops and destroys a started example.
   *
   * @param pTomcat the example's Tomcat
   * @throws LifecycleException if it does not stop
   */
  public static void stop(Tomcat pTomcat) throws LifecycleException {
    pTomcat.stop();
    pTomcat.destroy();
  }

  private static void addPipeline(Context pContext) {
    Filter filter = new PipelineFilter();
    FilterDef filterDef = new FilterDef();
    filterDef.setFilterName("pipeline");
    filterDef.setFilter(filter);
    pContext.addFilterDef(filterDef);
    FilterMap filterMap = new FilterMap();
    filterMap.setFilterName("pipeline");
    filterMap.addURLPattern("/*");
    pContext.addFilterMap(filterMap);
  }
}
