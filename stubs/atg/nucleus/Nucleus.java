/*
 * Stand-in for the ATG platform class atg.nucleus.Nucleus (the platform is not served):
 * the global component registry. The host registers its components under their paths, as the
 * platform's configuration would.
 */
package atg.nucleus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resolves components by their Nucleus path.
 */
public class Nucleus extends GenericService {

  private static final Nucleus sGlobalNucleus = new Nucleus();

  private final Map<String, Object> mComponents = new ConcurrentHashMap<String, Object>();

  /**
   * @return the global Nucleus
   */
  public static Nucleus getGlobalNucleus() {
    return sGlobalNucleus;
  }

  /**
   * Registers a component under a path.
   * @param pPath the component path, e.g. /atg/commerce/order/OrderRepository
   * @param pComponent the component
   */
  public void registerComponent(String pPath, Object pComponent) {
    mComponents.put(pPath, pComponent);
  }

  /**
   * @param pPath the component path
   * @return the component registered under the path, or null
   */
  public Object resolveName(String pPath) {
    return resolveName(pPath, false);
  }

  /**
   * @param pPath the component path
   * @param pCreate whether to create the component; components are only made by registration here
   * @return the component registered under the path, or null
   */
  public Object resolveName(String pPath, boolean pCreate) {
    return pPath == null ? null : mComponents.get(pPath);
  }
}
