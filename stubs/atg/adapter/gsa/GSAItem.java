/*
 * Stand-in for the ATG platform's SQL repository item (the platform is not served): an item of the
 * in-memory GSARepository. Items with a creationTime answer ageInDays and ageInHours from it, as the
 * platform's ticket items do.
 */
package atg.adapter.gsa;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * An item of the in-memory repository.
 */
public class GSAItem implements MutableRepositoryItem {

  private static final long MILLIS_PER_HOUR = 3600L * 1000L;

  private final String mId;

  private final GSAItemDescriptor mDescriptor;

  private final Map<String, Object> mValues = new HashMap<String, Object>();

  boolean mTransient = true;

  GSAItem(String pId, GSAItemDescriptor pDescriptor) {
    mId = pId;
    mDescriptor = pDescriptor;
  }

  @Override
  public String getRepositoryId() {
    return mId;
  }

  @Override
  public synchronized Object getPropertyValue(String pPropertyName) {
    Object value = mValues.get(pPropertyName);
    Object creationTime = mValues.get("creationTime");
    if (value == null && creationTime instanceof Date) {
      long hours = (System.currentTimeMillis() - ((Date) creationTime).getTime()) / MILLIS_PER_HOUR;
      if ("ageInHours".equals(pPropertyName)) {
        value = Integer.valueOf((int) hours);
      } else if ("ageInDays".equals(pPropertyName)) {
        value = Integer.valueOf((int) (hours / 24));
      }
    }
    return value;
  }

  @Override
  public synchronized void setPropertyValue(String pPropertyName, Object pValue) {
    mValues.put(pPropertyName, pValue);
  }

  @Override
  public GSAItemDescriptor getItemDescriptor() {
    return mDescriptor;
  }

  @Override
  public boolean isTransient() {
    return mTransient;
  }

  /**
   * @param pItem an item
   * @param pPropertyPath a property name or a dotted path through item properties
   * @return the value at the end of the path, or null where the path breaks off
   */
  public static Object getPropertyPathValue(RepositoryItem pItem, String pPropertyPath) {
    Object value = pItem;
    for (String name : pPropertyPath.split("\\.")) {
      if (!(value instanceof RepositoryItem)) {
        return null;
      }
      value = ((RepositoryItem) value).getPropertyValue(name);
    }
    return value;
  }

  /**
   * @return the item's type and id
   */
  @Override
  public String toString() {
    return mDescriptor.getItemDescriptorName() + ":" + mId;
  }
}
