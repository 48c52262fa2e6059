/*
 * Stand-in for the ATG platform class atg.beans.DynamicBeanMap (the platform is not served):
 * a read-only Map over a repository item's properties.
 */
package atg.beans;

import atg.adapter.gsa.GSAItemDescriptor;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A read-only Map over a repository item's properties.
 */
public class DynamicBeanMap extends AbstractMap<String, Object> {

  private final RepositoryItem mItem;

  /**
   * @param pItem the item
   */
  public DynamicBeanMap(RepositoryItem pItem) {
    mItem = pItem;
  }

  /**
   * @param pItem the item
   * @param pOption a further option of the platform's map; the map reads the item the same way either way
   */
  public DynamicBeanMap(RepositoryItem pItem, boolean pOption) {
    this(pItem);
  }

  /**
   * @param pKey a property name
   * @return the item's value of the property
   */
  @Override
  public Object get(Object pKey) {
    return pKey == null ? null : mItem.getPropertyValue(pKey.toString());
  }

  /**
   * @return the item's properties with their values, id first
   */
  @Override
  public Set<Map.Entry<String, Object>> entrySet() {
    Map<String, Object> values = new LinkedHashMap<String, Object>();
    values.put("repositoryId", mItem.getRepositoryId());
    try {
      for (String name : ((GSAItemDescriptor) mItem.getItemDescriptor()).getPropertyNames()) {
        values.put(name, mItem.getPropertyValue(name));
      }
    } catch (RepositoryException e) {
      // an item without a type shows only its id
    }
    return values.entrySet();
  }
}
