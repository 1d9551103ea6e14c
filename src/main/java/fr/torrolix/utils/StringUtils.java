package fr.torrolix.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Quelques fonctions de manipulation de chaînes de caractères.
 */
public class StringUtils {
  /** Liste des hexadecimal. */
  private static final char[]                   HEX                             = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

  /** Map contenant les correspondances pour remplacer les caractères spéciaux par des caractères normaux. */
  private static final Map<Character, Character> SPECIAL_LETTERS_CORRESPONDANCE = new HashMap<Character, Character>();

  static {
    SPECIAL_LETTERS_CORRESPONDANCE.put('À', 'A');
    SPECIAL_LETTERS_CORRESPONDANCE.put('Á', 'A');
    SPECIAL_LETTERS_CORRESPONDANCE.put('Â', 'A');
    SPECIAL_LETTERS_CORRESPONDANCE.put('Ã', 'A');
    SPECIAL_LETTERS_CORRESPONDANCE.put('Ä', 'A');
    SPECIAL_LETTERS_CORRESPONDANCE.put('Å', 'A');

    SPECIAL_LETTERS_CORRESPONDANCE.put('Ç', 'C');

    SPECIAL_LETTERS_CORRESPONDANCE.put('È', 'E');
    SPECIAL_LETTERS_CORRESPONDANCE.put('É', 'E');
    SPECIAL_LETTERS_CORRESPONDANCE.put('Ê', 'E');
    SPECIAL_LETTERS_CORRESPONDANCE.put('Ë', 'E');

    SPECIAL_LETTERS_CORRESPONDANCE.put('Ì', 'I');
    SPECIAL_LETTERS_CORRESPONDANCE.put('Í', 'I');
    SPECIAL_LETTERS_CORRESPONDANCE.put('Î', 'I');
    SPECIAL_LETTERS_CORRESPONDANCE.put('Ï', 'I');

    SPECIAL_LETTERS_CORRESPONDANCE.put('Ò', 'O');
    SPECIAL_LETTERS_CORRESPONDANCE.put('Ó', 'O');
    SPECIAL_LETTERS_CORRESPONDANCE.put('Ô', 'O');
    SPECIAL_LETTERS_CORRESPONDANCE.put('Õ', 'O');
    SPECIAL_LETTERS_CORRESPONDANCE.put('Ö', 'O');

    SPECIAL_LETTERS_CORRESPONDANCE.put('Ù', 'U');
    SPECIAL_LETTERS_CORRESPONDANCE.put('Ú', 'U');
    SPECIAL_LETTERS_CORRESPONDANCE.put('Û', 'U');
    SPECIAL_LETTERS_CORRESPONDANCE.put('Ü', 'U');

    SPECIAL_LETTERS_CORRESPONDANCE.put('Ý', 'Y');
    SPECIAL_LETTERS_CORRESPONDANCE.put('Ÿ', 'Y');

    SPECIAL_LETTERS_CORRESPONDANCE.put('à', 'a');
    SPECIAL_LETTERS_CORRESPONDANCE.put('á', 'a');
    SPECIAL_LETTERS_CORRESPONDANCE.put('â', 'a');
    SPECIAL_LETTERS_CORRESPONDANCE.put('ã', 'a');
    SPECIAL_LETTERS_CORRESPONDANCE.put('ä', 'a');
    SPECIAL_LETTERS_CORRESPONDANCE.put('å', 'a');
    SPECIAL_LETTERS_CORRESPONDANCE.put('æ', 'a');

    SPECIAL_LETTERS_CORRESPONDANCE.put('ç', 'c');

    SPECIAL_LETTERS_CORRESPONDANCE.put('è', 'e');
    SPECIAL_LETTERS_CORRESPONDANCE.put('é', 'e');
    SPECIAL_LETTERS_CORRESPONDANCE.put('ê', 'e');
    SPECIAL_LETTERS_CORRESPONDANCE.put('ë', 'e');

    SPECIAL_LETTERS_CORRESPONDANCE.put('ì', 'i');
    SPECIAL_LETTERS_CORRESPONDANCE.put('í', 'i');
    SPECIAL_LETTERS_CORRESPONDANCE.put('î', 'i');
    SPECIAL_LETTERS_CORRESPONDANCE.put('ï', 'i');

    SPECIAL_LETTERS_CORRESPONDANCE.put('ò', 'o');
    SPECIAL_LETTERS_CORRESPONDANCE.put('ó', 'o');
    SPECIAL_LETTERS_CORRESPONDANCE.put('ô', 'o');
    SPECIAL_LETTERS_CORRESPONDANCE.put('õ', 'o');
    SPECIAL_LETTERS_CORRESPONDANCE.put('ö', 'o');

    SPECIAL_LETTERS_CORRESPONDANCE.put('ù', 'u');
    SPECIAL_LETTERS_CORRESPONDANCE.put('ú', 'u');
    SPECIAL_LETTERS_CORRESPONDANCE.put('û', 'u');
    SPECIAL_LETTERS_CORRESPONDANCE.put('ü', 'u');

    SPECIAL_LETTERS_CORRESPONDANCE.put('ý', 'y');
    SPECIAL_LETTERS_CORRESPONDANCE.put('ÿ', 'y');
  }

  /**
   * Convertit un tableau d'octets du message en chaîne hexadecimale.
   * @param raw Le tableau de bytes.
   * @return La chaîne en hexadécima selon les octets.
   */
  public static final synchronized String convertToHexaString(final byte[] raw) {
    String result = null;

    if (raw != null) {
      StringBuilder hex = new StringBuilder();

      for (byte b : raw) {
        // The mask keeps negative bytes from sign-extending. The high nibble comes first, so 0x3A
        // becomes "3A".
        hex.append(HEX[(b & 0xF0) >> 4]).append(HEX[b & 0x0F]);
      }

      result = hex.toString();
    }

    return result;
  }

  /**
   * Converti un chaîne en un tableau d'octets.
   * @param hexaChar Les caractères en hexadécimal.
   * @return Le corespondant en tableau d'octets.
   */
  public static final synchronized byte[] convertHexaStringToBinary(String hexaChar) {
    byte[] bdecoded = null;

    if (hexaChar != null && hexaChar.length() > 0) {
      int len = hexaChar.length();

      // With an odd length, the last character is ignored.
      bdecoded = new byte[len / 2];

      for (int i = 0; i < bdecoded.length; i++) {
        int i1 = hexaChar.charAt(i * 2);
        int i2 = hexaChar.charAt(i * 2 + 1);

        // Only the digits and uppercase A to F are mapped. Subtracting 0x37 turns 'A' (0x41) into
        // 10.
        if (i1 >= 0x30 && i1 <= 0x39) {
          i1 -= 0x30;
        } else if (i1 >= 0x41 && i1 <= 0x46) {
          i1 -= 0x37;
        }

        if (i2 >= 0x30 && i2 <= 0x39) {
          i2 -= 0x30;
        } else if (i2 >= 0x41 && i2 <= 0x46) {
          i2 -= 0x37;
        }

        // The first character supplies the high nibble, so "3A" becomes 0x3A.
        bdecoded[i] = (byte) ((i1 << 4) + i2);
      }
    }

    return bdecoded;
  }

  /**
   * Coupe la chaine si elle dépasse la taille maximale autorisée.
   *
   * @param text La chaîne à comparer.
   * @param maximumSize La longueur maximale à ne pas dépasser.
   * @return La chaîne éventuellement coupée.
   */
  public static final CharSequence cut(CharSequence text, int maximumSize) {
    CharSequence result = text;

    // The result can be up to maximumSize plus 3 characters because of the ellipsis. A
    // non-positive maximum returns the text unchanged.
    if (text != null && text.length() > maximumSize && maximumSize > 0) {
      result = text.toString().substring(0, maximumSize) + "...";
    }

    return result;
  }

  /**
   * Coupe la chaine si elle dépasse la taille maximale autorisée mais ne coupe pas le mot.
   *
   * @param text La chaîne à comparer.
   * @param maximumSize La longueur maximale à ne pas dépasser.
   * @return La chaîne éventuellement coupée.
   */
  public static final CharSequence cute(CharSequence text, int maximumSize) {
    CharSequence result = text;

    if (text != null && text.length() > maximumSize && maximumSize > 0) {
      String subS = text.toString().substring(0, maximumSize);
      // The cut happens at the last space within the first maximumSize characters, and that space
      // is dropped. For example, "hello world foo" with 12 gives "hello world...".
      int i = subS.lastIndexOf(" ");
      // No space to cut at: cut at the maximum size
      if (i < 0) {
        i = maximumSize;
      }

      result = text.toString().substring(0, i) + "...";
    }

    return result;
  }

  /**
   * Enlève les caractères spéciaux d'une chaîne de caractères et les remplace par un séparateur.
   * @param toConvert Caractères à convertir.
   * @param separator Séparateur qui remplacera les caractères spéciaux.
   * @return La chaîne modifiée.
   */
  public static final String convertSpecialChars(String toConvert, String separator) {
    if (toConvert != null && toConvert.length() > 0) {
      StringBuilder newStringBuilder = new StringBuilder();

      for (int i = 0; i < toConvert.length(); i++) {
        String nextChar = Character.toString(toConvert.charAt(i));

        // Each character is tested on its own. Anything but an ASCII letter or digit, including
        // accented letters and spaces, becomes one separator, so "a-b c" with "_" gives "a_b_c".
        if (nextChar.matches("[a-zA-Z0-9]")) {
          newStringBuilder.append(nextChar);
        } else {
          newStringBuilder.append(separator);
        }
      }

      toConvert = newStringBuilder.toString();
    }

    return toConvert;
  }

  /**
   * Remplace les lettres accentuées par leur équivalent non accentué.
   * @param toConvert Chaîne à convertir.
   * @return La chaîne modifiée.
   */
  public static final String cleanSpecialLetters(String toConvert) {
    if (toConvert != null && toConvert.length() > 0) {
      StringBuilder newStringBuilder = new StringBuilder();

      for (int i = 0; i < toConvert.length(); i++) {
        char nextChar = toConvert.charAt(i);

        // Characters missing from the map, such as 'œ', are kept as they are. The entry for 'æ'
        // collapses it to a single 'a'.
        if (isSpecialLetter(nextChar)) {
          newStringBuilder.append(SPECIAL_LETTERS_CORRESPONDANCE.get(nextChar));
        } else {
          newStringBuilder.append(nextChar);
        }

      }

      toConvert = newStringBuilder.toString();
    }

    return toConvert;
  }

  /**
   * Permet de savoir si le caractère donnée est une lettre spéciale.
   * @param toTest Le caractère à tester.
   * @return True si c'est une lettre spéciale, false sinon.
   */
  public static final boolean isSpecialLetter(char toTest) {
    return SPECIAL_LETTERS_CORRESPONDANCE.containsKey(toTest);
  }
}
