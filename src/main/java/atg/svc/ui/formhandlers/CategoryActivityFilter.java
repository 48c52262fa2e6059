package atg.svc.ui.formhandlers;

import atg.adapter.gsa.GSAItemDescriptor;
import atg.nucleus.GenericService;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryUtils;
import atg.ticketing.TicketingManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This is a generic filter that looks at the type name of the incoming activity and compares it with a pre-seeded list of types. If the incoming item is of a particular
 * type that is given in the list, the filter will return the activity.
 * 
 */
public class CategoryActivityFilter extends GenericService implements ActivityFilter {

  public static String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/formhandlers/CategoryActivityFilter.java#3 $$Change: 1174351 $";

  private String mResourceBundleName;
  private String mDisplayNameResourceKey;
  private String[] mActivityTypes;
  private RepositoryItemDescriptor[] mTypesList;
  private boolean mAcceptSubtypes = true;

  /*
   * bean properties
   */

  public boolean isAcceptSubtypes() {
    return mAcceptSubtypes;
  }

  /**
   * Sets the 'acceptSubtypes' property.
   * 
   * If false then only activities with exactly matching type will be accepted if true then subtype hierarchy will be compared too.
   */
  public void setAcceptSubtypes(boolean pAcceptSubtypes) {
    mAcceptSubtypes = pAcceptSubtypes;
  }

  /**
   * Sets the 'activityTypes' property.
   * 
   * Array of activity type names activities of which should be accepted.
   */
  public void setActivityTypes(String[] pActivityTypes) {
    mActivityTypes = pActivityTypes;
  }

  /**
   * Returns the 'activityTypes' property.
   * 
   * @see #setActivityTypes(String[])
   */
  public String[] getActivityTypes() {
    return mActivityTypes;
  }

  /**
   * Sets the 'resourceBundleName' property.
   * 
   * Localization resource bundle name
   */
  public void setResourceBundleName(String pResourceBundleName) {
    mResourceBundleName = pResourceBundleName;
  }

  /**
   * Sets the 'displayNameResourceKey' property.
   * 
   * Localization resource bundle key
   */
  public void setDisplayNameResourceKey(String pDisplayNameResourceKey) {
    mDisplayNameResourceKey = pDisplayNameResourceKey;
  }

  /*
   * ActivityFilter implementation
   */

  /**
   * @see atg.svc.ui.formhandlers.ActivityFilter#getResourceBundleName()
   */
  @Override
  public String getResourceBundleName() {
    return mResourceBundleName;
  }

  /**
   * @see atg.svc.ui.formhandlers.ActivityFilter#getDisplayNameResourceKey()
   */
  @Override
  public String getDisplayNameResourceKey() {
    return mDisplayNameResourceKey;
  }

  /**
   * @see atg.svc.ui.formhandlers.ActivityFilter#accept(atg.repository.RepositoryItem, String, atg.ticketing.TicketingManager)
   */
  @Override
  public boolean accept(RepositoryItem pActivity, String pActivityType, TicketingManager pTicketingManager) throws RepositoryException {
    // The descriptors are resolved only on the first call and kept afterwards; the ticketing
    // manager passed on that call decides which activity type map is used.
    if (mTypesList == null) {
      mTypesList = getDescriptorsForTypes(getActivityTypes(), pTicketingManager);
    }
    boolean accept = false;
    // The loop stops at the first match. mTypesList holds one entry per configured name, in the
    // same order, so index ii also addresses getActivityTypes() in the exact-match branch.
    for (int ii = 0; (!accept) && (ii < mTypesList.length); ii++) {
      if (isAcceptSubtypes()) {
        // Subtype mode accepts the activity when its item descriptor is the listed descriptor or
        // one derived from it.
        accept = RepositoryUtils.isTypeOfItemDesc(pActivity.getItemDescriptor(), mTypesList[ii]);
      } else {
        // Exact mode compares the configured name with the activity's "type" property value and
        // ignores the type hierarchy.
        accept = getActivityTypes()[ii].equals(pActivity.getPropertyValue("type"));
      }
    }

    return accept;
  }

  public static RepositoryItemDescriptor[] getDescriptorsForTypes(String[] pActivityTypes, TicketingManager pTicketingManager) throws RepositoryException {

    List types = new ArrayList();
    GSAItemDescriptor activityItemDescriptor = (GSAItemDescriptor) pTicketingManager.getActivityRepositoryView().getItemDescriptor();
    Map typeMap = activityItemDescriptor.getTypeDescriptorMap();
    // With no configured names the result is an empty array, so accept then always returns false.
    if (pActivityTypes != null) {
      for (int ii = 0; ii < pActivityTypes.length; ii++) {
        // A name missing from the type map still adds a null entry, which keeps positions aligned
        // with the configured names.
        types.add(typeMap.get(pActivityTypes[ii]));
      }
    }
    return (RepositoryItemDescriptor[]) types.toArray(new RepositoryItemDescriptor[types.size()]);
  }

}
