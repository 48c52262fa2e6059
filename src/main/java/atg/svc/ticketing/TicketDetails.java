/*
 * Holds one ticket repository item together with its related user profile and customer detail
 * items, plus status, sub-status and description strings. It is a plain mutable holder: every
 * field starts null, and each setter stores its value as given, with no checks or copying.
 */
package atg.svc.ticketing;

import atg.repository.RepositoryItem;

public class TicketDetails {

  public static final String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ticketing/TicketDetails.java#3 $$Change: 1174351 $"; 

  /**
   * Fields have package access, so other classes in this package can read or replace them without
   * going through the accessors.
   */
  RepositoryItem mTicket = null;
  public RepositoryItem getTicket() {
    return mTicket;
  }
  public void setTicket(RepositoryItem pTicket) {
    mTicket = pTicket;
  }

  RepositoryItem mUserProfile = null;
  public RepositoryItem getUserProfile() {
    return mUserProfile;
  }
  public void setUserProfile(RepositoryItem pUserProfile) {
    mUserProfile = pUserProfile;
  }

  RepositoryItem mCustomerDetail = null;
  public RepositoryItem getCustomerDetail() {
    return mCustomerDetail;
  }
  public void setCustomerDetail(RepositoryItem pCustomerDetail) {
    mCustomerDetail = pCustomerDetail;
  }

  /**
   * Status names are stored separately from the ticket item, and nothing here keeps them in step
   * with it.
   */
  String mStatusName = null;
  public String getStatusName() {
    return mStatusName;
  }
  public void setStatusName(String pStatusName) {
    mStatusName = pStatusName;
  }

  String mSubStatusName = null;
  public String getSubStatusName() {
    return mSubStatusName;
  }
  public void setSubStatusName(String pSubStatusName) {
    mSubStatusName = pSubStatusName;
  }

  String mDescription = null;
  public String getDescription() {
    return mDescription;
  }
  public void setDescription(String pDescription) {
    mDescription = pDescription;
  }
}
