/*
 * Reads a JAD or manifest attribute from the running MIDlet, giving null when it is absent or the
 * lookup throws.
 */
package melvaNia.common;

import javax.microedition.midlet.MIDlet;

public final class Utils
{

  public static String getJarPropertyValue(final MIDlet midlet, String item) {
    String value = null;
    try {
      value = midlet.getAppProperty(item);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return value;
  }
};
