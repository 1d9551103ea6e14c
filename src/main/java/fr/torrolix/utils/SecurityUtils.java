package fr.torrolix.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtils {
  /** Constante ajoutée à l'IMEI pour encoder l'UID. */
  private static final String KEY_ADD = "UID_KEY_PLACEHOLDER";

  /**
   * Calcule le hash en MD5 de la chaîne de caractères.
   *
   * @param text La chaîne de caractères.
   * @return La chaîne hashée en MD5 ou null
   */
  public static final String getMD5(String text) {
    return calculateAlgorithm(text, "MD5");
  }

  /**
   * Calcule le hash  en SHA1 de la chaîne de caractères.
   *
   * @param text La chaîne de caractères.
   * @return La chaîne hashée en SHA1 ou null
   */
  public static final String getSHA1(String text) {
    return calculateAlgorithm(text, "SHA-1");
  }

  /**
   * Calcule le hash de la chaîne de caractères.
   *
   * @param text La chaîne de caractères.
   * @param algorithm Nom de l'algorithm.
   * @return La chaîne hashée ou null.
   */
  private static String calculateAlgorithm(String text, String algorithm) {
    String result = null;

    // getBytes uses the platform default charset, so the digest of non-ASCII text depends on it.
    if (text != null && text.getBytes() != null) {
      byte[] digested = calculateAlgorithm(text.getBytes(), algorithm);

      if (digested != null) {
        // The digest is rendered as uppercase hex, two characters per byte.
        result = StringUtils.convertToHexaString(digested);
      }
    }

    return result;
  }

  /**
   * Calcule le hash des octets donnés.
   *
   * @param plainText Les octets à hasher.
   * @param algorithmName Nom de l'algorithm.
   * @return Les octets hashés ou null.
   */
  private static byte[] calculateAlgorithm(byte[] plainText, String algorithmName) {
    byte[] encryptedBytes = null;

    try {
      MessageDigest md = MessageDigest.getInstance(algorithmName);

      encryptedBytes = md.digest(plainText);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return encryptedBytes;
  }

  /**
   * Récupère l'UId du téléphone.
   * @param ctx Le {@link Context} courant.
   * @return L'UID encodé.
   */
  public static String getUID(Context ctx) {
    String uid = "";

    TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    String imei = manager.getDeviceId();

    // A device without an id yields an empty string rather than null.
    if (imei != null && imei.length() > 0) {
      String imeiSha1 = getSHA1(imei);
      // The second hash binds the first one to the class constant. The result has the form "a_"
      // followed by 40 hex characters, "_" and 40 more.
      String imeiSha1KeyAdd = getSHA1("a_" + imeiSha1 + SecurityUtils.KEY_ADD);

      uid = "a_" + imeiSha1 + "_" + imeiSha1KeyAdd;
    }

    return uid;
  }
}
