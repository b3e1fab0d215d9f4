/*
 * Orders Field objects alphabetically by name using String.compareTo;
 * PreferenceReflector.writeFields sorts with it to fix the order in which it visits fields.
 */
package torrozo.software.prefs;

import java.lang.reflect.Field;
import java.util.Comparator;

class FieldNameComparator implements Comparator
{
  public int compareNames(Field fieldOne, Field fieldTwo)
  {
    return fieldOne.getName().compareTo(fieldTwo.getName());
  }
  
  @Override
  public int compare(Object o1, Object o2)
  {
    return compareNames((Field)o1, (Field)o2);
  }
}
