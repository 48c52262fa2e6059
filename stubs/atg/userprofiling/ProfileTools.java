/*
 * Stand-in for the ATG platform class atg.userprofiling.ProfileTools (the platform is not served):
 * the profile operations that this project calls, over the profile repository.
 */
package atg.userprofiling;

import atg.core.util.StringUtils;
import atg.nucleus.GenericService;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.QueryBuilder;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import atg.userprofiling.email.TemplateEmailException;
import atg.userprofiling.email.TemplateEmailInfoImpl;
import atg.userprofiling.email.TemplateEmailSender;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Map;

/**
 * Profile operations.
 */
public class ProfileTools extends GenericService {

  private static final String PASSWORD_CHARACTERS = "abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";

  private static final int PASSWORD_LENGTH = 10;

  private final SecureRandom mRandom = new SecureRandom();

  private MutableRepository mProfileRepository;

  private PropertyManager mPropertyManager = new PropertyManager();

  private String mDefaultProfileType = "user";

  /**
   * @return the profile repository
   */
  public MutableRepository getProfileRepository() {
    return mProfileRepository;
  }

  /**
   * @param pProfileRepository the profile repository
   */
  public void setProfileRepository(MutableRepository pProfileRepository) {
    mProfileRepository = pProfileRepository;
  }

  /**
   * @return the names of the profile properties
   */
  public PropertyManager getPropertyManager() {
    return mPropertyManager;
  }

  /**
   * @param pPropertyManager the names of the profile properties
   */
  public void setPropertyManager(PropertyManager pPropertyManager) {
    mPropertyManager = pPropertyManager;
  }

  /**
   * @return the item type of profiles
   */
  public String getDefaultProfileType() {
    return mDefaultProfileType;
  }

  /**
   * @param pDefaultProfileType the item type of profiles
   */
  public void setDefaultProfileType(String pDefaultProfileType) {
    mDefaultProfileType = pDefaultProfileType;
  }

  /**
   * Gives a profile a new, transient profile item.
   * @param pProfileType the item type, or null for the default
   * @param pProfile the profile
   * @return true if the item was created
   */
  public boolean createNewUser(String pProfileType, Profile pProfile) {
    try {
      pProfile.setDataSource(getProfileRepository().createItem(pProfileType != null ? pProfileType : getDefaultProfileType()));
      return true;
    } catch (RepositoryException e) {
      logError(e);
      return false;
    }
  }

  /**
   * @param pLogin a login
   * @param pProfileType the item type, or null for the default
   * @return the profile with that login, or null
   * @throws RepositoryException if the type is unknown
   */
  public RepositoryItem getItem(String pLogin, String pProfileType) throws RepositoryException {
    RepositoryView view = getProfileRepository().getView(pProfileType != null ? pProfileType : getDefaultProfileType());
    QueryBuilder qb = view.getQueryBuilder();
    RepositoryItem[] items = view.executeQuery(qb.createComparisonQuery(
        qb.createPropertyQueryExpression(getPropertyManager().getLoginPropertyName()),
        qb.createConstantQueryExpression(pLogin), QueryBuilder.EQUALS), null);
    return items.length > 0 ? items[0] : null;
  }

  /**
   * Gives the profile a new random password, storing only its SHA-256 hash.
   * @param pProfile the profile item
   * @return the new password in clear text
   */
  public String generateNewPasswordForProfile(MutableRepositoryItem pProfile) {
    StringBuilder password = new StringBuilder();
    for (int i = 0; i < PASSWORD_LENGTH; i++) {
      password.append(PASSWORD_CHARACTERS.charAt(mRandom.nextInt(PASSWORD_CHARACTERS.length())));
    }
    // This stub always stores a SHA-256 hex digest of the password; the platform instead hashes it
    // with the password hasher configured on the PropertyManager.
    pProfile.setPropertyValue(getPropertyManager().getPasswordPropertyName(), hash(password.toString()));
    return password.toString();
  }

  private static String hash(String pPassword) {
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("SHA-256").digest(pPassword.getBytes(StandardCharsets.UTF_8))) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Sends a templated e-mail to the profile's e-mail address, at once; no copy is kept.
   * @param pProfile the profile item
   * @param pSeparateThread whether the platform would send from another thread
   * @param pPersist whether the platform would keep a copy
   * @param pSender the sender
   * @param pInfo the template and headers
   * @param pParameters the template's parameters
   * @throws TemplateEmailException if there is no sender, template or address
   */
  public void sendEmailToUser(MutableRepositoryItem pProfile, boolean pSeparateThread, boolean pPersist,
      TemplateEmailSender pSender, TemplateEmailInfoImpl pInfo, Map pParameters) throws TemplateEmailException {
    Object email = pProfile.getPropertyValue("email");
    if (pSender == null || pInfo == null || email == null || StringUtils.isBlank(email.toString())) {
      throw new TemplateEmailException("Unable to send e-mail to profile " + pProfile.getRepositoryId());
    }
    pSender.sendEmailMessage(pInfo, email.toString(), pParameters);
  }

  /**
   * @param pProfile the profile item
   * @param pValues new property values
   * @return one "name: old -> new" entry for each value that differs from the profile's
   */
  public Collection buildPropertyUpdatesForDictionary(RepositoryItem pProfile, Dictionary pValues) {
    Collection<String> updates = new ArrayList<String>();
    for (Enumeration names = pValues.keys(); names.hasMoreElements();) {
      String name = (String) names.nextElement();
      Object oldValue = pProfile.getPropertyValue(name);
      String oldText = oldValue == null ? "" : oldValue.toString();
      String newText = String.valueOf(pValues.get(name)).trim();
      if (!oldText.equals(newText)) {
        updates.add(name + ": " + oldText + " -> " + newText);
      }
    }
    return updates;
  }
}
