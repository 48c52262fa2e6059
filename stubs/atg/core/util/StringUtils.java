/*
 * Stand-in for the ATG platform class atg.core.util.StringUtils (the platform is not served):
 * only the members that this project calls.
 */
package atg.core.util;

/**
 * String helpers.
 */
public class StringUtils {

  /**
   * @param pString a string, or null
   * @return true if the string is null or has no characters
   */
  public static boolean isEmpty(String pString) {
    return pString == null || pString.length() == 0;
  }

  /**
   * @param pString a string, or null
   * @return true if the string is null or holds only white space
   */
  public static boolean isBlank(String pString) {
    return pString == null || pString.trim().length() == 0;
  }
}
